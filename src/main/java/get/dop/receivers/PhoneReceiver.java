package get.dop.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

import get.dop.DopApplication;

import java.util.Date;
import java.util.Objects;

import timber.log.Timber;

/**
 * Handles incoming and outgoing calls
 */
public abstract class PhoneReceiver extends BroadcastReceiver {
    protected static final String TAG = "PhoneReceiver";

    // Internal
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Call-tracking state is static so that every instance and every broadcast share one view of
     * the current call.
     */
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;
    /**
     * Starts as a non-number value, so on API 28+ the first IDLE broadcast is not treated as a
     * repeat.
     */
    private static String lastNumber = "dummy";

    /**
     * Registers for both call actions. If a call is already off-hook, a start time is recorded so
     * that a later end event has one.
     */
    public void startCallListening(Context context, TelephonyManager telephony) {
        context.registerReceiver(this, newFilter());

        // Catch a call that is already in progress
        if (telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            // An existing start time is kept; only a missing one is filled in.
            if (callStartTime == null) callStartTime = new Date();
        }
    }

    public void stopCallListening(Context context) {
        // Must pair with startCallListening on the same context, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action, the extras and the state extra are assumed present; a broadcast lacking any
        // of them throws NullPointerException here.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            //Outgoing call
            savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else {
            //Phone state change
            String stateExtra = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

            // An unrecognised state string falls back to IDLE.
            int state = TelephonyManager.CALL_STATE_IDLE;
            if (stateExtra.equals(TelephonyManager.EXTRA_STATE_IDLE)) state = TelephonyManager.CALL_STATE_IDLE;
            else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) state = TelephonyManager.CALL_STATE_OFFHOOK;
            else if (stateExtra.equals(TelephonyManager.EXTRA_STATE_RINGING)) state = TelephonyManager.CALL_STATE_RINGING;

            // The raw state string is stored app-wide before dispatch, so it is already current
            // while the callbacks run.
            DopApplication.getInstance().setCurrentPhoneState(stateExtra);

            onCallStateChanged(context, state, number);
        }
    }

    /**
     * Deliver a new state value. Dispatches calls to the individual methods
     * depending on state transitions.
     */
    public void onCallStateChanged(Context context, int state, String number) {
        Timber.i("%s - onCallStateChanged for number: %s, state: %s", TAG, number, state);
        // Before API 28 a repeated state is dropped outright. From API 28 each state comes twice,
        // without and with the number: a repeat is dropped if the number also matches, or if it
        // is not RINGING, so only a RINGING that adds or changes the number is handled again.
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.P) && lastState == state) return;
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (lastState == state) && (Objects.equals(lastNumber, number)
                || (state != TelephonyManager.CALL_STATE_RINGING && !"dummy".equals(lastNumber)))){
            lastNumber = number;
            return;
        }
        switch (state) {
            // On API 28+ a second RINGING with a different number reaches here again and restarts
            // the call with that number and a new start time.
            case TelephonyManager.CALL_STATE_RINGING:
                // Incoming call - only called if we detect ringing first, ie won't be called for hold/return
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:

                // Going off-hook after ringing is an answered call that is already tracked. From
                // any other state it counts as outgoing, using the number saved from
                // NEW_OUTGOING_CALL.
                switch (lastState) {
                    // ringing call being answered, already tracked as incoming
                    case TelephonyManager.CALL_STATE_RINGING:
                        break;
                    // outgoing call started
                    default:
                        isIncoming = false;
                        callStartTime = new Date();
                        onOutgoingCallStarted(context, savedNumber, callStartTime);
                        break;
                }

                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // IDLE straight after RINGING is a missed call. Otherwise the ended call is
                // reported as incoming or outgoing by the isIncoming flag set when it began.
                switch (lastState) {
                    // missed call completed
                    case TelephonyManager.CALL_STATE_RINGING:
                        onMissedCall(context, savedNumber, callStartTime);
                        break;
                    // call completed
                    default:
                        if (isIncoming) {
                            onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                        } else {
                            onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                        }
                        break;
                }
        }
        // Updated only after dispatch, so the nested switches above compare against the previous
        // state.
        lastState = state;
        lastNumber = number;
    }

    public static IntentFilter newFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        return filter;
    }

    // Derived classes should override these to respond to specific events of interest
    protected void onIncomingCallStarted(Context context, String number, Date start) {}

    protected void onOutgoingCallStarted(Context context, String number, Date start) {}

    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {}

    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {}

    protected void onMissedCall(Context context, String number, Date start) {}
}
