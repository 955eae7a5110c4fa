/*
 * Initialises the FastSave store when the app starts, before any screen reads or writes its flags.
 */
package com.pelvibex.hdvideoplayer;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class SuryaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
