/*
 * Requests a position through DeviceStateInfo, simulates location fixes and checks the callback
 * URL sent to the page. setCell installs a GSM cell before each test so its cid appears in the
 * callback. fix builds a Location with accuracy 5, latitude 52.5 and time 1234, plus a chosen
 * altitude and longitude, then delivers it and idles the main looper. The tests show that one
 * request is answered once, that the method picks the provider, and that pause and resume drop and
 * renew only a request still waiting.
 */
package de.ixvoza.android.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import de.ixvoza.android.widgetwrapper.js.DeviceStateInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

/** Position requests: one fix reaches the page with the GSM cell id. */
public class PositionTest extends LaunchedMain {

    /**
     * Worked example from gpsSendsOneFix: 'gps',5.0,null,5.0,13.4,52.5,4711,1234. Accuracy 5 shows
     * twice, altitude 0 is sent as null, then come longitude, latitude, cell id and time.
     */
    private static final String CALLBACK = "javascript:Widget.Device.DeviceStateInfo.onPositionRetrievedCallback(";

    private DeviceStateInfo info;

    @Before
    public void setCell() {
        GsmCellLocation cell = new GsmCellLocation();
        // The lac 12 is set as well, but only the cid 4711 reaches the callback.
        cell.setLacAndCid(12, 4711);
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        info = bridge.getDevice().getDeviceStateInfo();
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
    }

    private void fix(String provider, double altitude, double longitude) {
        Location location = new Location(provider);
        location.setAccuracy(5f);
        location.setAltitude(altitude);
        location.setLongitude(longitude);
        location.setLatitude(52.5);
        location.setTime(1234L);
        locations().simulateLocation(location);
        // Idling runs whatever the delivery queued on the main looper, so the page URL is loaded
        // before the assert reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsSendsOneFix() {
        info.requestPositionInfo("gps");
        fix(LocationManager.GPS_PROVIDER, 0, 13.4);
        assertEquals(CALLBACK + "'gps',5.0,null,5.0,13.4,52.5,4711,1234)", lastUrl());

        // The second fix differs, yet the URL is unchanged, so a request stops listening after its
        // first fix.
        fix(LocationManager.GPS_PROVIDER, 34.0, 13.5);
        assertEquals(CALLBACK + "'gps',5.0,null,5.0,13.4,52.5,4711,1234)", lastUrl());
    }

    @Test
    public void cellIdUsesTheNetworkAndAgpsTheGps() {
        // cellid takes its fix from the network provider and reports itself as cellid.
        info.requestPositionInfo("cellid");
        fix(LocationManager.NETWORK_PROVIDER, 34.0, 13.4);
        assertEquals(CALLBACK + "'cellid',5.0,34.0,5.0,13.4,52.5,4711,1234)", lastUrl());

        // agps listens on GPS and reports its method as gps, not agps.
        info.requestPositionInfo("agps");
        fix(LocationManager.GPS_PROVIDER, 34.0, 13.4);
        assertEquals(CALLBACK + "'gps',5.0,34.0,5.0,13.4,52.5,4711,1234)", lastUrl());
    }

    @Test
    public void aFixWithoutAGsmCellSendsNoCellId() {
        // With no cell location, the cell id slot of the callback is null.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(null);
        info.requestPositionInfo("gps");
        fix(LocationManager.GPS_PROVIDER, 0, 13.4);
        assertEquals(CALLBACK + "'gps',5.0,null,5.0,13.4,52.5,null,1234)", lastUrl());
    }

    @Test
    public void pauseStopsAWaitingRequestAndResumeRenewsIt() {
        info.requestPositionInfo("gps");
        // Pausing removes the waiting listener, and resuming registers it again so the fix still
        // arrives.
        controller.pause();
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
        controller.resume();
        fix(LocationManager.GPS_PROVIDER, 0, 13.4);
        assertEquals(CALLBACK + "'gps',5.0,null,5.0,13.4,52.5,4711,1234)", lastUrl());

        // After the request is answered, a pause and resume cycle registers nothing.
        controller.pause();
        controller.resume();
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void rejectsUnknownMethods() {
        // Only gps, agps and cellid are shown to work; an unknown method such as wifi throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> info.requestPositionInfo("wifi"));
    }
}
