/*
 * Checks Main the way a user meets it. It covers the start page, JavaScript and bridge setup, and
 * the Quit menu. It also covers back key handling, the page timer scripts sent on pause and
 * resume, and rotation handled without recreating the activity. Most checks read the URL the
 * WebView last loaded, taken from LaunchedMain, so each assert directly follows the action under
 * test.
 */
package de.ixvoza.android.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The wrapper activity as users launch it: start page, bridge, menu, keys, lifecycle and rotation. */
public class MainTest extends LaunchedMain {

    /**
     * The timer scripts first check that vf and its method exist, so a page without them is not
     * broken by the call.
     */
    private static final String START_TIMER = "javascript:if (typeof(vf) != 'undefined' && vf.start_timer) vf.start_timer();";
    private static final String STOP_TIMER = "javascript:if (typeof(vf) != 'undefined' && vf.stop_timer) vf.stop_timer();";

    @Test
    public void startsWithPageBridgeAndQuitMenu() throws Exception {
        // Only create is run, because resume loads the timer script and would replace the start
        // page as the last loaded URL.
        ActivityController<Main> fresh = Robolectric.buildActivity(Main.class).create();
        WebView page = fresh.get().findViewById(R.id.widget);
        assertEquals("file:///android_asset/widget/index.html", shadowOf(page).getLastLoadedUrl());

        assertEquals("Unit Converter", main.getTitle().toString());
        assertTrue(widget.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        // The \A delimiter matches only the start of input, so next returns the whole file. The
        // check proves the shipped page defines the resolution hook that the rotation test expects
        // to be called.
        try (InputStream in = main.getAssets().open("widget/index.html")) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("android_fire_resolution_event"));
        }

        // onCreatePanelMenu fills a RoboMenu as the framework would, and selecting its Quit item
        // must finish the activity.
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        MenuItem quit = menu.findItem(R.id.menu_quit);
        assertEquals("Quit", quit.getTitle().toString());
        assertFalse(main.isFinishing());
        assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, quit));
        assertTrue(main.isFinishing());
    }

    /**
     * Sends down and then up, as a real key press does, since back handling may act on either
     * event.
     */
    private void pressBack() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyFinishesUnlessThePageTakesIt() {
        // While the page has taken the back key, back loads widget.android_back and the activity
        // stays open. Once that is switched off, back falls through to the default finish.
        bridge.setBackButtonJSEnabled(true);
        pressBack();
        assertEquals("javascript:widget.android_back.call();", lastUrl());
        assertFalse(main.isFinishing());

        bridge.setBackButtonJSEnabled(false);
        pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pauseStopsAndResumeStartsThePageTimer() {
        controller.pause();
        assertEquals(STOP_TIMER, lastUrl());
        controller.resume();
        assertEquals(START_TIMER, lastUrl());
    }

    @Test
    public void rotationKeepsTheActivityAndTellsThePage() {
        // Flips whichever orientation is current, so the configuration really changes.
        Configuration rotated = new Configuration(main.getResources().getConfiguration());
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_LANDSCAPE
            ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        // The same activity instance after the change shows Main handles rotation itself instead
        // of being recreated, and it then tells the page to recompute its resolution.
        assertSame(main, controller.get());
        assertEquals("javascript:widget.android_fire_resolution_event()", lastUrl());
    }
}
