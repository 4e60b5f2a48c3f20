package com.zaltatra.zaltatra;

import android.app.Activity;
import android.os.Bundle;

import unnamed.AppLockPlugin;
import unnamed.SyncManager;
import unnamed.FlutterPlugin;
import unnamed.BinaryMessenger;

/**
 * The app's start: makes the engine (its stand-in binding and messenger) for the application
 * context and attaches the app-lock plugin to it and to this activity.
 */
public final class MainActivity extends Activity {
    public FlutterPlugin.FlutterPluginBinding engine;
    public AppLockPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterPlugin.FlutterPluginBinding(getApplicationContext(), new BinaryMessenger());
        plugin = new AppLockPlugin();
        plugin.onAttachedToEngine(engine);
        plugin.onAttachedToActivity(new SyncManager(this));
    }
}
