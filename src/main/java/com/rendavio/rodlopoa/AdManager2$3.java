package com.rendavio.rodlopoa;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

public final class AdManager2$3
  implements Runnable
{

  final AdManager2 manager; final Activity activity;

  public AdManager2$3(AdManager2 adManager2, Activity activity) {
    this.manager = adManager2;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    boolean isClick = false;
    if (SystemClock.elapsedRealtime() - this.manager.lastBackPressTime > 2000)
    {
      this.manager.lastBackPressTime = SystemClock.elapsedRealtime();
    }
    else
    {
      isClick = true;
    }
    if (isClick)
    {
      this.activity.finish();
    }
    else
    {
      Toast.makeText(this.activity, CipherUtil.decode("", ""), Toast.LENGTH_SHORT).show();
    }
  }
}
