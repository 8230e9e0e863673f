package de.ixvoza.android.widgetwrapper.js;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;

/** Retrieves position information and reports it to the widget's JavaScript. */
public class DeviceStateInfo implements LocationListener {

    /** Convenience constants for position retrieval method. */
    protected static final String METHOD_AGPS = "agps";
    /** Convenience constants for position retrieval method. */
    protected static final String METHOD_CELLID = "cellid";
    /** Convenience constants for position retrieval method. */
    protected static final String METHOD_GPS = "gps";

    protected final WidgetWrapper wrapper;
    protected final LocationManager locationManager;

    protected final TelephonyManager telephonyManager;

    /** Provider of a request that has had no fix yet, or null. */
    protected String pendingProvider = null;

    public DeviceStateInfo(WidgetWrapper wrapper) {
        this.wrapper = wrapper;
        locationManager = (LocationManager) this.wrapper.getSystemService(Context.LOCATION_SERVICE);
        telephonyManager = (TelephonyManager) this.wrapper.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** A one-shot data request for a location (longitude/latitude). */
    public void requestPositionInfo(String method) {
        String provider;
        // "agps" and "gps" both map to the GPS provider. An unknown or null method throws.
        if (METHOD_CELLID.equals(method)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        else if (METHOD_GPS.equals(method) || METHOD_AGPS.equals(method)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        else {
            throw new IllegalArgumentException("Unknown position method=" + method);
        }

        // Zero interval and distance request updates as fast as possible. onLocationChanged
        // removes the listener after the first fix, onPause until onResume.
        pendingProvider = provider;
        locationManager.requestLocationUpdates(provider, 0, 0, this);
    }

    /** Called when application is paused. Stops a request that is still waiting for its fix. */
    public void onPause() {
        locationManager.removeUpdates(this);
    }

    /** Called when application is resumed. Renews a request that is still waiting for its fix. */
    public void onResume() {
        if (pendingProvider != null) {
            locationManager.requestLocationUpdates(pendingProvider, 0, 0, this);
        }
    }

    // ////////////////////////////////////////////////
    // Location Listener implementation

    /** Triggered whenever a new location is retrieved. */
    public void onLocationChanged(Location location) {
        // Just want to get one update
        locationManager.removeUpdates(this);
        pendingProvider = null;

        String provider = location.getProvider();
        // For any other provider this stays null and is sent as the quoted string 'null'.
        String method = null;

        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            method = METHOD_CELLID;
        }
        else if (provider.equals(LocationManager.GPS_PROVIDER)) {
            method = METHOD_GPS;
        }

        // Send data

        StringBuilder sb = new StringBuilder();
        // Example call: onPositionRetrievedCallback('gps',5.0,null,5.0,13.4,52.5,null,1234), with
        // arguments method, accuracy, altitude, altitude accuracy, longitude, latitude, cell id
        // and fix time in milliseconds.
        sb.append("Widget.Device.DeviceStateInfo.onPositionRetrievedCallback('").append(method).append("',");

        // Zero values are reported as null
        sb.append(location.getAccuracy() == 0 ? "null" : location.getAccuracy()).append(",");
        sb.append(location.getAltitude() == 0 ? "null" : location.getAltitude()).append(",");
        // Altitude accuracy is reported with the horizontal accuracy
        sb.append(location.getAccuracy() == 0 ? "null" : location.getAccuracy()).append(",");
        // A real coordinate of exactly 0 is reported as null as well.
        sb.append(location.getLongitude() == 0 ? "null" : location.getLongitude()).append(",");
        sb.append(location.getLatitude() == 0 ? "null" : location.getLatitude()).append(",");
        // Only a GSM cell has a cell id. Without one (CDMA, no SIM) cid is 0 and is sent as
        // null. getCid returns -1 when the cell is unknown, and -1 is passed through.
        CellLocation cellLocation = telephonyManager.getCellLocation();
        int cid = cellLocation instanceof GsmCellLocation ? ((GsmCellLocation) cellLocation).getCid() : 0;
        sb.append(cid == 0 ? "null" : cid).append(",");
        // Time stamp of the location fix
        sb.append(location.getTime());

        sb.append(")");

        wrapper.executeJavascript(sb.toString(), false);
    }

    /**
     * Provider and status changes are ignored, because only the single fix matters.
     */
    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
