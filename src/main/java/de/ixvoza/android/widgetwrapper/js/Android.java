package de.ixvoza.android.widgetwrapper.js;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;

/** Contains all standard methods required for any Vodafone Widget. Maps the Android JavaScript interface to Java. */
public class Android {

    protected static final String LOG_TAG = "JavascriptAndroid";

    // ////////////////////////////////////////////////
    // Infrastructure

    /** Parent activity which created this instance, kept as outer reference. */
    protected final WidgetWrapper wrapper;

    /** Reference required for persistent storage support. You may use persistent storage to save a user's preferences, to save a file across sessions, or to save other client-side data that the application can use later. */
    protected final SharedPreferences preferences;

    /** GPS API, to get position information. */
    protected final Device device;

    /** Messaging API, to create and send messages (e.g. SMS). */
    protected final Messaging messaging;

    /** Telephony API, to interact with mobile phones/characteristics. */
    protected final Telephony telephony;

    /** Multimedia SPI, containing interfaces like the AudioPlayer. */
    protected final Multimedia multimedia;

    /** Js Method context in which the callback functions shall be executed */
    protected final Object jsContext;

    // ////////////////////////////////////////////////
    // Constructor

    /** Construct new javascript mapping instance and save references to parent application used by this instance. */
    public Android(WidgetWrapper wrapper, WebView widget, Object jsContext) {
        this.wrapper = wrapper;
        // getPreferences is scoped to this activity's class name, so different wrapper subclasses
        // keep separate values.
        preferences = wrapper.getPreferences(Context.MODE_PRIVATE);
        multimedia = new Multimedia(wrapper);
        messaging = new Messaging(wrapper);
        telephony = new Telephony(wrapper);
        device = new Device(wrapper);
        this.jsContext = jsContext;
        // Density is read once at construction, e.g. 1.0 at 160 dpi or 1.5 at 240 dpi. Later
        // changes are not picked up.
        DisplayMetrics metrics = new DisplayMetrics();
        wrapper.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
    }

    /**
     * Messages from the page are dropped unless logging was enabled.
     */
    public void log(String message) {
        if(WidgetWrapper.isLogEnabled()) {
        	Log.i(LOG_TAG, message);
        }
    }

    /** Called while the widget is about to destroy. */
    public void onDestroy() {
        // Releases the media player. The audio player cannot be used after this.
        multimedia.getAudioPlayer().onDestroy();
    }

    /** Called while on parent is pausing. */
    public void onPause() {
        multimedia.getAudioPlayer().onPause();
        device.getDeviceStateInfo().onPause();
    }

    /** Called while parent is launched and resuming from pause state. */
    public void onResume() {
        multimedia.getAudioPlayer().onResume();
        device.getDeviceStateInfo().onResume();
    }

    // ////////////////////////////////////////////////
    // Methods used directly from JavaScript

    public void close() {
        // Finishing runs onPause and onDestroy, which pause and release the audio player.
        wrapper.finish();
    }

    /** Registers whether the back key should be intercepted on JS level or handled by the native system (quit application). */
    public void setBackButtonJSEnabled(boolean enabled) {
        wrapper.setBackButtonJSEnabled(enabled);
    }

    /** Does nothing. */
    public void getAttention() {
    }

    protected final float screenDensity;

    public float getScreenDensity() {
        return screenDensity;
    }

    /**
     * Returns the Multimedia implementation.
     * @return The multimedia implementation.
     */
    public Multimedia getMultimedia() {
        return multimedia;
    }

    /** Returns the Messaging implementation. */
    public Messaging getMessaging() {
        return messaging;
    }

    /** Returns the Telephony implementation. */
    public Telephony getTelephony() {
        return telephony;
    }

    /** Returns the device state class. */
    public Device getDevice() {
        return device;
    }

    /**
     * Returns the context to Widget implementation.
     * @return js method context
     */
    public Object getContext() {
        return jsContext;
    }

    /**
     * Returns the value for the given key.
     * @param key The key.
     * @return The value defined for a key.
     */
    public String preferenceForKey(String key) {
        // Returns null when the key was never set or was deleted.
        return preferences.getString(key, null);
    }

    /** Sets a key-value pair. If value is null the preference will be deleted. */
    public void setPreferenceForKey(String value, String key) {
        // The argument order is value first, then key. commit writes synchronously before
        // returning.
        SharedPreferences.Editor edit = preferences.edit();
        if (value == null) {
            edit.remove(key);
        }
        else {
            edit.putString(key, value);
        }
        edit.commit();
    }

    /** Opens the given URL with a view intent. */
    public void openURL(String address) {
        // Uri.parse does not validate the address. If no activity handles the URI, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));

        wrapper.startActivity(intent);
    }
}
