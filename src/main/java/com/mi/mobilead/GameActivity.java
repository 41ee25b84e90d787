package com.mi.mobilead;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/** Stands in for the game's own screen: a plain view that the ad shell draws over. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
