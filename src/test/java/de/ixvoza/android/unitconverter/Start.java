/*
 * Launches Main under Robolectric one lifecycle step at a time and prints the start page URL, the
 * title, the registered bridge object and the titles of the options menu items. It asserts
 * nothing, so it passes whatever the screen holds and is read by its printed output.
 */
package de.ixvoza.android.unitconverter;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** Launches Main under Robolectric as Android does and prints what the screen holds. Run: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        // setup(), step by step: the page is read before onResume loads the timer script.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
        Main main = controller.get();
        WebView widget = main.findViewById(R.id.widget);
        System.out.println("Page: " + shadowOf(widget).getLastLoadedUrl());
        // The remaining setup steps run after the page URL is printed, bringing the activity to
        // the resumed, visible state before title and bridge are read.
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        System.out.println("Title: " + main.getTitle());
        // Prints null if no interface was registered under the name android.
        System.out.println("Bridge 'android': " + shadowOf(widget).getJavascriptInterface("android"));
        Menu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // The titles come from the items that onCreatePanelMenu placed in the RoboMenu.
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
    }
}
