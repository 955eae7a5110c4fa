package com.pelvibex.hdvideoplayer.save;

import android.app.Activity;

// A screen of the larger app, closed by the restart.
public class SuryaSaveActivity {
    public static Activity activitysave;
}
