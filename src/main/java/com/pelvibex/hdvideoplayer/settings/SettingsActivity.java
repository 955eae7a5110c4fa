package com.pelvibex.hdvideoplayer.settings;

import android.app.Activity;

// A screen of the larger app, closed by the restart.
public class SettingsActivity {
    public static Activity activitysetting;
}
