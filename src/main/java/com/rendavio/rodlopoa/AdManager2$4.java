package com.rendavio.rodlopoa;

import com.xiaomi.hy.dj.InitCallback;

public final class AdManager2$4
  implements InitCallback
{

  public AdManager2$4(AdManager2 adManager2) {}

  @Override
  public void onInitCompleted() {}

  @Override
  public void onInitFail(String s) {}
}
