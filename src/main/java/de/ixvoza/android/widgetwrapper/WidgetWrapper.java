package de.ixvoza.android.widgetwrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import de.ixvoza.android.widgetwrapper.js.Android;

/** Wrapper Activity for any kind of Vodafone Widget. It is supposed to contain any kind of web related Android stuff only. */
public class WidgetWrapper
    extends Activity {

    // /////////////////////////////////////////////////////////////////////////////
    // Statics

    protected static final String LOG_TAG = "WidgetWrapperActivity";

    /**
     * Static, so a single call affects every wrapper in the process. It is off until enableLogging
     * is called.
     */
    protected static boolean logEnabled = false;

    /** Use this method to enable some (expensive) development features. */
    public static void enableLogging() {
        logEnabled = true;
    }

    /** Indicates if logging is enabled. Any expensive calls acting as additional logging information like exception to readable string transformations should be called only if this returns true. */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Impl

    /** Webview reference required by for JavaScript custom calls. */
    protected WebView widget;

    /** Called as an external interface to the outer world. */
    protected Android android;

    /** Used to get resources via Reflection. */
    protected final String rName = getClass().getPackage().getName() + ".R$";

    // ////////////////////////////////////////////////
    // Preferences

    /** Indicates whether the back button should be intercepted by a JS call or not. */
    protected boolean backButtonJSEnabled = false;

    /** Used for JS Callbacks running on non-UI Threads. */
    protected Handler handler = new Handler();

    /** The name of the main thread. */
    protected String mainThreadName = Thread.currentThread().getName();

    // //////////////////////////////////////////////
    // R General Methods

    /** Convenience helper. Returns the Reflection Class of an "normal" R class, e.g. "id" in R id {}. */
    protected final Class<?> getRClass(String clazzName) {
        try {
            // This resolves nested classes such as R$id in the package of the runtime subclass,
            // not of this class. A missing class becomes an unchecked RuntimeException.
            return Class.forName(rName + clazzName);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Returns the numerical value of clazzName.value, e.g. (R.)id.value or drawable.value. */
    protected final int getRValue(Class<?> clazz, String value) {
        try {
            // R fields are static, so the receiver is null. A missing field name throws a
            // RuntimeException.
            return clazz.getField(value).getInt(null);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Helper, returns numeric R values from "<package of this class>.R$clazz.value". */
    protected final int getRValue(String clazz, String value) {
        try {
            Class<?> rClass = Class.forName(rName + clazz);
            return getRValue(rClass, value);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Field initializers run in declaration order during construction. rName must be set before
     * rId, and rId before menuQuit reads it.
     */
    protected final Class<?> rId = getRClass("id");

    // Constants

    protected final int menuQuit = getRValue(rId, "menu_quit");

    // //////////////////////////////////////////////
    // Standard Activity Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looking up layout and view ids by name lets subclasses in other packages supply their
        // own resources.
        setContentView(getRValue("layout", "main"));

        widget = findViewById(getRValue(rId, "widget"));

        // Initial zoom of 100 percent.
        widget.setInitialScale(100);

        widget.getSettings().setJavaScriptEnabled(true);

        Object jsContext = getJavascriptContext();
        // The interface must be registered before restartWidget. Pages loaded afterwards see the
        // bridge under the name "android".
        android = new Android(this, widget, jsContext);
        widget.addJavascriptInterface(android, "android");

        restartWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // android is still null if onCreate never reached its construction.
        if (android != null) {
            android.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The script checks that its timer functions exist, so this does nothing while no page
        // defines them.
        startTimer();

        // No need to execute it as async call using the Handler.

        android.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
        android.onPause();
    }

    // Helper for startTimer/stopTimer calls
    protected void startTimer() {
        executeJavascript("if (typeof(vf) != 'undefined' && vf.start_timer) vf.start_timer();", false);
    }

    protected void stopTimer() {
        executeJavascript("if (typeof(vf) != 'undefined' && vf.stop_timer) vf.stop_timer();", false);
    }

    // //////////////////////////////////////////////
    // Widget API

    public void setBackButtonJSEnabled(boolean value) {
        backButtonJSEnabled = value;
    }

    /** @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isLogEnabled()) {
            Log.d(LOG_TAG, "Key Code:" + keyCode);
        }

        boolean result;

        // The back key is consumed only after the page opted in. Otherwise default handling runs,
        // which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && backButtonJSEnabled) {
            result = true;
            if (isLogEnabled()) {
                Log.d(LOG_TAG, "Custom back button pressed");
            }
            executeJavascript("widget.android_back.call();", false);
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    public void restartWidget() {
        // Reloads the bundled start page from the assets folder and discards the current page
        // state.
        widget.loadUrl("file:///android_asset/widget/index.html");
    }

    /** Executes the given JavaScript line. Must not contain the "javascript:" prefix. */
    public void executeJavascript(final String javascript, boolean useHandler) {
        // Thread names are compared against the name captured at construction. The handler was
        // created on that same thread, so a posted call runs there later.
        if (useHandler && !mainThreadName.equals(Thread.currentThread().getName())) {
            // Use handler to not let it run reentrant if already in background thread.

            handler.post(new Runnable() {
                public void run() {
                    widget.loadUrl("javascript:" + javascript);
                }
            });
        }
        else {
            // Used when calling JS has no effect on GUI and is called from the same thread anyway.

            widget.loadUrl("javascript:" + javascript);
        }
    }

    /**
     * Override to hand a JavaScript callback context to the bridge. The default is null.
     */
    protected Object getJavascriptContext() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);

        // Lets the page react to configuration changes such as rotation.
        executeJavascript("widget.android_fire_resolution_event()", false);
    }

    // //////////////////////////////////////////////
    // UI logic

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(getRValue("menu", "main"), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();
        // menuQuit comes from the runtime package's R, the same class that inflated the menu.
        if (id == menuQuit) {
            finish();
        }
        else {
            result = false;
        }
        return result;
    }
}
