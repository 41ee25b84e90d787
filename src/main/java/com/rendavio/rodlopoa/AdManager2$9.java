package com.rendavio.rodlopoa;

public final class AdManager2$9
  implements ResultCallback
{

  public AdManager2$9(AdManager2 adManager2) {}

  @Override
  public void result(int code)
  {}
}
