package com.rendavio.rodlopoa;

final class AdManager2$7
  implements ResultCallback
{

  AdManager2$7(AdManager2 adManager2) {}

  @Override
  public void result(int code)
  {
    if (4 == code)
    {
      AdSdkFacade.closeBanner();
    }
  }
}
