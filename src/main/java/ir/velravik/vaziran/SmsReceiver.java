/*
 * Receives SMS broadcasts and passes the text of each message part in them to the listener given
 * at construction, one call per part. Broadcasts with any other action are ignored.
 */
package ir.velravik.vaziran;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands the body of each incoming SMS to its listener.
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * Gets each message body. It is set once in the constructor and the receiver never replaces
     * it.
     */
    private final SmsListener smsListener;

    public SmsReceiver(SmsListener smsListener) {
        this.smsListener = smsListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any intent whose action is not SMS received returns here without calling the listener,
        // including an intent with no action.
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        // A long SMS arrives as several parts. Each part's body is delivered in its own call
        // rather than joined with the others.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            smsListener.messageReceived(message.getMessageBody());
        }
    }

    public interface SmsListener {
        void messageReceived(String messageText);
    }
}
