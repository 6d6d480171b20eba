/*
 * One shared object both streams ad events to Dart and follows the app's Activities. attach makes
 * it the handler of the "com.mupao/ad/event" channel and registers it with the Application.
 * sendEvent forwards events only while Dart listens and drops them otherwise. The static getters
 * read the Activity that was last created, started or resumed.
 */
package com.zalsario.guoguo.ads.core;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import java.util.Map;

/**
 * Sends the ad views' events to Dart on "com.mupao/ad/event", and keeps the app's current Activity,
 * since the plug-in is not told of it.
 */
public class AdEventSender implements EventChannel.StreamHandler, Application.ActivityLifecycleCallbacks {
    private static final AdEventSender instance = new AdEventSender();
    private EventChannel.EventSink eventSink;
    private Activity activity;

    public static void attach(FlutterPlugin.FlutterPluginBinding binding) {
        // The binding's application context must be an Application, or the cast on the next line
        // fails.
        new EventChannel(binding.getBinaryMessenger(), "com.mupao/ad/event").setStreamHandler(instance);
        ((Application) binding.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
    }

    public static AdEventSender getInstance() {
        return instance;
    }

    public static Activity getActivity() {
        return instance.activity;
    }

    public static String getOrientation() {
        // Needs a current Activity: before one is recorded, or after it is destroyed, this throws
        // NullPointerException.
        int orientation = instance.activity.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, undefined included, reports "portrait".
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    public void sendEvent(Map<String, Object> event) {
        if (eventSink != null) {
            eventSink.success(event);
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    /**
     * Created, started and resumed all overwrite the field, so the Activity that came forward last
     * wins.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the held Activity itself is destroyed, so an older one ending leaves
        // the newer one in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
