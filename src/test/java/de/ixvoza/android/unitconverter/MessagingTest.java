/*
 * Builds sms messages through the bridge's Messaging object and checks either the intent
 * sendMessage starts or the exception thrown for bad input. A message must be created by
 * createMessage before it gets a body and address. sendMessage turns those fields into intent
 * extras.
 */
package de.ixvoza.android.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.ixvoza.android.widgetwrapper.js.Messaging;

import org.junit.Test;

/** SMS compose: the page's message opens the messaging app, prefilled. */
public class MessagingTest extends LaunchedMain {

    @Test
    public void smsOpensComposeWithBodyAndAddress() {
        Messaging messaging = bridge.getMessaging();
        Messaging.Message message = messaging.createMessage("sms");
        message.setBody("1 mi = 1.609344 km");
        message.addAddress("destination", "+491701234567");
        messaging.sendMessage(message);

        // The compose intent is a VIEW action with the mms-sms type. The body goes in the sms_body
        // extra and the destination in the address extra.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.android-dir/mms-sms", intent.getType());
        assertEquals("1 mi = 1.609344 km", intent.getStringExtra("sms_body"));
        assertEquals("+491701234567", intent.getStringExtra("address"));

        // A message with no body and no address yields an intent that lacks both extras rather
        // than carrying empty values.
        messaging.sendMessage(messaging.createMessage("sms"));
        intent = shadowOf(main).getNextStartedActivity();
        assertFalse(intent.hasExtra("sms_body"));
        assertFalse(intent.hasExtra("address"));
    }

    @Test
    public void rejectsOtherTypesAndASecondDestination() {
        Messaging messaging = bridge.getMessaging();
        // Only the type sms is accepted; mms throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> messaging.createMessage("mms"));
        Messaging.Message message = messaging.createMessage("sms");
        // Only the destination field is accepted, so cc is an argument error.
        assertThrows(IllegalArgumentException.class, () -> message.addAddress("cc", "+491701234567"));
        message.addAddress("destination", "+491701234567");
        // A second destination is a state error rather than an argument error, because a message
        // holds at most one destination.
        assertThrows(IllegalStateException.class, () -> message.addAddress("destination", "+491707654321"));
    }
}
