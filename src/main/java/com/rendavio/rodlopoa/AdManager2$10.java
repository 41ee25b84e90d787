package com.rendavio.rodlopoa;

import android.os.SystemClock;

public final class AdManager2$10
  implements ResultCallback
{

  final AdManager2 manager;

  public AdManager2$10(AdManager2 adManager2) {
    this.manager = adManager2;
  }

  @Override
  public void result(int code)
  {
    if (code == 4)
    {
      this.manager.lastEventTime = SystemClock.elapsedRealtime();
    }
  }
}
