package de.ixvoza.android.widgetwrapper.js;

import android.content.Context;
import android.content.Intent;

/**
 * Messaging API, to create and send SMS messages.
 */
public class Messaging {

    /** Local reference required for messaging starts. */
    protected final Context context;


    public Messaging(Context context) {
        // The wrapper activity is passed in, so starting activities needs no new-task flag.
        this.context = context;
    }


    /** Creates a message object of the specified type. */
    public Message createMessage(String type) {
        // Only "sms" is accepted. A null type throws as well.
        if (!"sms".equals(type)) {
            throw new IllegalArgumentException("Unsupported message type=" + type);
        }

        return new Message(type);
    }

    /** Opens the messaging application with the given message prefilled. */
    public void sendMessage(Message message) {
        // Needs view action.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type opens the messaging app's compose view, and the user still sends the
        // message there.
        intent.setType("vnd.android-dir/mms-sms");

        String body = message.getBody();
        if (body != null) {
            // Extras are added only when set. Otherwise the compose view opens with those fields
            // empty.
            intent.putExtra("sms_body", body);
        }

        String destinationAddress = message.getDestinationAddress();
        if (destinationAddress != null) {
            intent.putExtra("address", destinationAddress);
        }

        // Launch view, since there is no return significance for us.
        context.startActivity(intent);
    }

    // //////////////////////////////////////////////
    // Message class

    public static class Message {
        protected String type;

        /** Currently only one destination is supported. */
        protected String destinationAddress = null;

        protected String body = null;

        /** Creates a message object of the specified type. */
        public Message(String type) {
            this.type = type;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        /** Sets the destination address of the message. Only the type "destination" and a single address are supported. */
        public void addAddress(String type, String address) {
            if (!"destination".equals(type)) {
                throw new IllegalArgumentException("Unsupported address type=" + type);
            }
            // A second call throws even if it repeats the first address.
            if (destinationAddress != null) {
                throw new IllegalStateException("More than one destination addresses are not supported");
            }
            // A null address leaves the slot open for a later call.
            destinationAddress = address;
        }

    }
}
