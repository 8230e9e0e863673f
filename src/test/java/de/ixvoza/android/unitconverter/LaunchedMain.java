/*
 * Base for the activity tests: before each test it builds Main through a full setup and keeps the
 * controller, the activity, its WebView and the bridge the page uses, for subclasses to drive and
 * inspect.
 */
package de.ixvoza.android.unitconverter;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import de.ixvoza.android.widgetwrapper.js.Android;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches Main as Android does and takes the bridge from its WebView, as a page sees it. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedMain {

    protected ActivityController<Main> controller;
    protected Main main;
    protected WebView widget;
    protected Android bridge;

    @Before
    public void launch() {
        // setup runs create, start and resume, so tests start from the state after onResume.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        widget = main.findViewById(R.id.widget);
        bridge = bridgeOf(main);
    }

    /** The bridge that the launched activity registered on its WebView. */
    protected static Android bridgeOf(Main launched) {
        // The bridge is fetched by the name android under which Main registered it. The cast fails
        // if an object of another type is registered under that name.
        return (Android) shadowOf((WebView) launched.findViewById(R.id.widget)).getJavascriptInterface("android");
    }

    /** What the wrapper last handed to the page. */
    protected String lastUrl() {
        // Only the newest URL is kept, so a check must follow the call it tests.
        return shadowOf(widget).getLastLoadedUrl();
    }
}
