package com.zaltatra.zaltatra;

import android.app.Activity;
import android.os.Bundle;

import unnamed.AppLockPlugin;
import unnamed.SyncManager;
import unnamed.bf;
import unnamed.u5;

/**
 * The app's start: makes the engine (its stand-in binding and messenger) for the application
 * context and attaches the app-lock plugin to it and to this activity.
 */
public final class MainActivity extends Activity {
    public bf engine;
    public AppLockPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new bf(getApplicationContext(), new u5());
        plugin = new AppLockPlugin();
        plugin.onAttachedToEngine(engine);
        plugin.onAttachedToActivity(new SyncManager(this));
    }
}
