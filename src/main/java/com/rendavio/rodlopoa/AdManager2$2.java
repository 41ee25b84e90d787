package com.rendavio.rodlopoa;

import android.app.Activity;
import android.widget.Toast;

public final class AdManager2$2
  implements ResultCallback
{

  final AdManager2 manager; final ResultCallback callback; final Activity activity;

  public AdManager2$2(AdManager2 adManager2, ResultCallback callback, Activity activity) {
    this.manager = adManager2;
    this.callback = callback;
    this.activity = activity;
  }

  @Override
  public void result(int code)
  {
    if ((3 == code) || (7 == code) || (9 == code))
    {
      if (AdSdkEntry.isReady()) {
        if (null != this.callback)
        {
          this.callback.result(6);
        }
        AdSdkFacade.showAd(this.activity, CipherUtil.decode("", ""),new ResultCallback() {
          @Override
          public void result(int i) {
          }
        },"");
      } else {
        this.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(activity, CipherUtil.decode("", ""), Toast.LENGTH_SHORT).show();
          }
        });
      }
    }
    else if (AdSdkEntry.isReady()) {
      if (5 == code) {
        AdSdkEntry.scheduleLoad();
      }
    }
    if (null != this.callback)
    {
      this.callback.result(code);
    }
  }
}
