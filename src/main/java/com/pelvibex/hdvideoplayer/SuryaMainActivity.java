package com.pelvibex.hdvideoplayer;

import android.app.Activity;

// A screen of the larger app, closed by the restart.
public class SuryaMainActivity {
    public static Activity activitymain;
}
