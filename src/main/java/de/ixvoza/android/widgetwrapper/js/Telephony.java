package de.ixvoza.android.widgetwrapper.js;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;

/** Telephony API, to interact with mobile phones/characteristics. */
public class Telephony {

    // ////////////////////////////////////////////////
    // Constructor

    /** Constructs a new Telephony. Created by Android. */
    public Telephony(WidgetWrapper wrapper) {
    }

}
