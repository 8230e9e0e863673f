/*
 * Calls the Android bridge's own methods directly and checks their effects: stored preferences,
 * the started view intent, the finishing activity, the log and the screen density.
 */
package de.ixvoza.android.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;
import de.ixvoza.android.widgetwrapper.js.Android;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The bridge's own calls: storage, links, close, log and density. */
public class BridgeTest extends LaunchedMain {

    @Test
    public void storageKeepsValuesAcrossLaunchesAndNullDeletes() {
        bridge.setPreferenceForKey("5 km", "last");
        assertEquals("5 km", bridge.preferenceForKey("last"));

        // A second activity built from scratch reads the same key, so the value lives in storage
        // shared between launches rather than in one bridge instance.
        Android nextBridge = bridgeOf(Robolectric.buildActivity(Main.class).setup().get());
        assertEquals("5 km", nextBridge.preferenceForKey("last"));

        // A null value deletes the key, and the delete made through the second bridge is seen
        // through the first.
        nextBridge.setPreferenceForKey(null, "last");
        assertNull(bridge.preferenceForKey("last"));
    }

    @Test
    public void openUrlViewsTheUriAndCloseFinishes() {
        bridge.openURL("http://localhost/help");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost/help"), intent.getData());

        bridge.close();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logReachesTheLogOnceEnabled() {
        // Nothing is logged until enableLogging is called, so the test turns it on before log.
        WidgetWrapper.enableLogging();
        bridge.log("converted");
        assertTrue(ShadowLog.getLogsForTag("JavascriptAndroid").stream().anyMatch(item -> "converted".equals(item.msg)));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void screenDensityIsTheDisplays() {
        // The hdpi qualifier gives the display a density of 1.5, and the bridge must return
        // exactly that value.
        assertEquals(1.5f, bridge.getScreenDensity(), 0f);
    }
}
