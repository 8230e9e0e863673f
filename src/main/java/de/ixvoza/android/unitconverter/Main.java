package de.ixvoza.android.unitconverter;

import de.ixvoza.android.widgetwrapper.WidgetWrapper;

/**
 * Resources resolve through this package's R class, because the wrapper reflects on the runtime
 * class.
 */
public class Main
    extends WidgetWrapper {
    // Nothing to do here.
}
