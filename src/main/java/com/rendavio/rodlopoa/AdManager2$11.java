package com.rendavio.rodlopoa;

import android.os.SystemClock;

public final class AdManager2$11
  implements ResultCallback
{

  final AdManager2 manager;

  public AdManager2$11(AdManager2 adManager2) {
    this.manager = adManager2;
  }

  @Override
  public void result(int code)
  {
    if (4 == code)
    {
      AdSdkEntry.preloadAd();
    }
    else if (2 == code)
    {
      this.manager.lastClickTime = SystemClock.elapsedRealtime();
    }
    if (3 == code)
    {
      AdSdkFacade.showRewardAd(this.manager.activity,
              new ResultCallback()
              {
                @Override
                public void result(int rewardCode)
                {
                  if (4 == rewardCode)
                  {
                    AdSdkFacade.destroyAds();
                  }
                }
              }, "");
    }
  }
}
