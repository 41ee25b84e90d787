package com.mi.mobilead;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.rendavio.rodlopoa.AdManager2;

/** Stands in for the game's own screen: a plain view that it hands to the ad shell, which draws over it. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AdManager2.getInstance().init(this);
    }

    @Override
    public void onBackPressed() {
        AdManager2.getInstance().onBackPressed(this);
    }
}
