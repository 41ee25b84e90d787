package com.rendavio.rodlopoa;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public final class AdManager2$1
  implements IMediationConfigInitListener
{

  public AdManager2$1(AdManager2 adManager2) {}

  @Override
  public void onFailed(int i)
  {
    System.out.println(CipherUtil.decode("", "")+i);
  }

  @Override
  public void onSuccess()
  {
    System.out.println(CipherUtil.decode("", ""));
  }
}
