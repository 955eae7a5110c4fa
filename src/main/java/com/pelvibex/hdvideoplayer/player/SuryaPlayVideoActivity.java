package com.pelvibex.hdvideoplayer.player;

import android.app.Activity;

// A screen of the larger app, closed by the restart.
public class SuryaPlayVideoActivity {
    public static Activity activityvideo;
}
