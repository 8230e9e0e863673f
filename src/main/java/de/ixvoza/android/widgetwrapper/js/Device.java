package de.ixvoza.android.widgetwrapper.js;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;

/** Device API, giving access to the device state information. */
public class Device {

    protected final DeviceStateInfo deviceStateInfo;

    // ////////////////////////////////////////////////
    // Attribute access

    public DeviceStateInfo getDeviceStateInfo() {
        return deviceStateInfo;
    }

    // ////////////////////////////////////////////////
    // Constructor

    /** Constructs a new Device. */
    public Device(WidgetWrapper wrapper) {
        // One DeviceStateInfo per Device, created eagerly from the wrapper's system services.
        deviceStateInfo = new DeviceStateInfo(wrapper);
    }

}
