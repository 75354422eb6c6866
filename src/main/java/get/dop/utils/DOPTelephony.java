/*
 * Intercepts phone calls while the user is driving. Call-start hooks go to manageKill, which ends
 * unauthorized calls while driving and then replies, alerts and records a missed call. Call-end
 * hooks report the call's duration, and missed calls are saved to a list when the setting allows.
 * manageDriving owns the driving flag that manageKill reads, and on each change it mutes or
 * unmutes notification and system sounds and switches Do Not Disturb. startInterception resets
 * that flag to false before listening starts.
 */
package get.dop.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.f2prateek.rx.preferences2.Preference;

import get.dop.core.entities.driving.DrivingInformation;
import get.dop.core.entities.driving.DrivingSession;
import get.dop.core.entities.settings.LastMissedCalls;
import get.dop.core.entities.settings.MissedCall;
import get.dop.core.entities.settings.MissedCallsSetting;
import get.dop.core.managers.PermissionsManager;
import get.dop.core.managers.PhoneManager;
import get.dop.core.managers.TrackingManager;
import get.dop.core.stores.DrivingStore;
import get.dop.core.stores.SettingsStore;
import get.dop.receivers.PhoneReceiver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * The protected on...Call overrides are the entry points from PhoneReceiver, and each one hands
 * off to a private helper here.
 */
public class DOPTelephony extends PhoneReceiver {

    protected static final String TAG = "DOPTelephony";

    /**
     * Notification policy and interruption filter saved when Do Not Disturb is switched on and
     * restored when it is switched off; they are only filled on API 23 and above.
     */
    private NotificationManager.Policy mDefaultNotificationPolicy;
    private int mDefaultInterruptionFilter;

    private PhoneManager mPhoneManager;
    private TrackingManager mTrackingManager;
    private PermissionsManager mPermissionsManager;
    private DrivingStore mDrivingStore;

    /**
     * Current driving state. manageDriving only acts when it changes, and manageKill only ends
     * calls while it is true.
     */
    private boolean mIsDriving = false;
    /**
     * Subscription for the beep-then-hang-up sequence started when driving begins during a call.
     * It is kept so a second sequence is not started while one runs, and so it can be cancelled
     * when driving stops.
     */
    private Disposable mOffHookDisposable;

    private Context context;
    private TelephonyManager telephonyManager;
    private AudioManager audioManager;
    private NotificationManager mNotificationManager;
    private Preference<DrivingInformation> mDrivingInformationPreference;
    private Preference<LastMissedCalls> mLastMissedCallsPreference;
    private Preference<MissedCallsSetting> mMissedCallsSettingPreference;

    /**
     * Looks up the telephony, audio and notification system services from the context, and takes
     * the three preference handles from the stores once for all later reads and writes.
     */
    public DOPTelephony(Context context,
                        PhoneManager phoneManager,
                        TrackingManager trackingManager,
                        PermissionsManager permissionsManager,
                        DrivingStore drivingStore,
                        SettingsStore settingsStore) {
        super();

        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        mPermissionsManager = permissionsManager;
        mPhoneManager = phoneManager;
        mTrackingManager = trackingManager;
        mDrivingStore = drivingStore;
        mDrivingInformationPreference = drivingStore.drivingInformationPreference();
        mLastMissedCallsPreference = drivingStore.lastMissedCalls();
        mMissedCallsSettingPreference = settingsStore.missedCallsSetting();
    }

    /**
     * Forcing the state to not driving means the next manageDriving(true) counts as a change, so
     * muting and Do Not Disturb are applied.
     */
    public void startInterception() {
        Timber.i("%s - startInterception", TAG);
        mDrivingStore.resetDrivingInformation();
        mIsDriving = false;
        startCallListening(context, telephonyManager);
    }

    /**
     * Only stops call listening. Driving state, stream muting and Do Not Disturb stay as they are;
     * manageDriving(false) undoes those.
     */
    public void stopInterception() {
        Timber.i("%s - stopInterception", TAG);
        stopCallListening(context);
    }


    /**
     * Repeated calls with the same value return early, so each transition runs once. For example,
     * true, true, false saves the Do Not Disturb settings once and restores them once.
     */
    public void manageDriving(boolean isDriving) {
        Timber.i("%s - manageDriving: %s -> %s", TAG, mIsDriving, isDriving);
        if (mIsDriving == isDriving) {
            return;
        }
        mIsDriving = isDriving;

        DrivingInformation information = mDrivingInformationPreference.get();
        // Persists the new state as the security flag on a copy of the stored driving information.
        mDrivingInformationPreference.set(information.copyWithSecurityEnabled(isDriving));

        enableDoNotDisturb(mIsDriving);

        if (mIsDriving) {
            PhoneUtilsKt.setStreamMuteCompat(audioManager, AudioManager.STREAM_NOTIFICATION, true);
            PhoneUtilsKt.setStreamMuteCompat(audioManager, AudioManager.STREAM_SYSTEM, true);

            Timber.d("%s - manageDriving: start driving: phone state: %s", TAG, telephonyManager.getCallState());
            // A call already in progress when driving starts is checked with a null number and
            // direction. If it is not authorized, a beep sequence plays and the call is ended when
            // that sequence completes.
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                    && !mPhoneManager.isCallAuthorized(null, null)) {
                // Skips when a sequence is still pending, so at most one hang-up is queued.
                if (mOffHookDisposable == null || mOffHookDisposable.isDisposed()) {
                    // observeOn moves completion onto the main thread, which matters because
                    // killCall creates a Handler and a Handler needs a Looper thread.
                    mOffHookDisposable = AudioUtils.INSTANCE.beep(context, 5L)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> killCall(""))
                            .subscribe(() -> {}, e -> Timber.w("%s - manageCall: error: %s", TAG, e.getMessage()));
                }
            }
        } else {
            PhoneUtilsKt.setStreamMuteCompat(audioManager, AudioManager.STREAM_NOTIFICATION, false);
            PhoneUtilsKt.setStreamMuteCompat(audioManager, AudioManager.STREAM_SYSTEM, false);

            // Disposing cancels a pending beep sequence, so the call is not ended after driving
            // has stopped.
            if (mOffHookDisposable != null) {
                Timber.d("%s - manageDriving: stop driving: dispose phone killer", TAG);
                mOffHookDisposable.dispose();
            }
        }
    }

    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {
        Timber.i("%s - onIncomingCallStarted for number: %s, at: %s", TAG, number, start);
        manageKill(number, true);
    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        Timber.i("%s - onOutgoingCallStarted for number: %s, at: %s", TAG, number, start);
        manageKill(number, false);
    }

    /**
     * Incoming and outgoing ends are reported the same way. Only the start and end times are used.
     */
    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Timber.i("%s - onIncomingCallEnded for number: %s, at: %s until: %s", TAG, number, start, end);
        sendCallDuration(number, start, end);
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        Timber.i("%s - onOutgoingCallEnded for number: %s, at: %s until: %s", TAG, number, start, end);
        sendCallDuration(number, start, end);
    }

    /**
     * Missed calls are recorded whether or not the user is driving; only the missed-calls setting
     * decides.
     */
    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        Timber.i("%s - onMissedCall for number: %s, at: %s", TAG, number, start);
        manageMissedCall(number);
    }

    /**
     * Acts only when driving and the phone manager rejects this number and direction. In that case
     * it ends the call, replies by message, alerts the favourite contacts and records the call as
     * missed.
     */
    private void manageKill(String number, boolean isIncoming) {
        Timber.i("%s - manageKill: isIncoming: %s", TAG, isIncoming);
        boolean isCallAuthorized = mPhoneManager.isCallAuthorized(number, isIncoming);
        if (mIsDriving && !isCallAuthorized) {
            killCall(number);

            // On API 28 and above, an incoming call with no number skips the reply, alert and
            // missed-call record. The call has still been ended above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (isIncoming && number == null)) {
                return;
            }

            List<String> contacts;
            // A null number gives an empty contact list, not a list holding null.
            if (number != null) {
                contacts = Collections.singletonList(number);
            } else {
                contacts = Collections.emptyList();
            }
            mPhoneManager.replyMessage(contacts, null);
            Timber.d("alertFavoriteContact");
            mPhoneManager.alertFavoriteContact(contacts);
            manageMissedCall(number);
        }
    }

    /**
     * Mutes the ringer briefly and ends the call. It then counts the cut, reports the hang-up
     * against the last session's badge, and logs a call event on the active session.
     */
    private void killCall(String number) {
        Timber.i("%s - killCall for number: %s", TAG, number);
        muteRingerDuringKill();
        try {
            mPhoneManager.endCall();
            DrivingInformation driving = mDrivingInformationPreference.get();
            Integer nbPhoneCallCut = driving.getNbPhoneCallCut();
            // A null counter stays null rather than starting at 1.
            if (nbPhoneCallCut != null) {
                mDrivingInformationPreference.set(driving.copyWithNbPhoneCallCut(nbPhoneCallCut + 1));
            }

            String info = "";
            if (number != null) {
                // Tracking info is the number and the contact name joined by '#', and stays empty
                // when the number is null.
                info = number + '#' + PhoneUtils.INSTANCE.getContactName(context, number);
            }
            mTrackingManager.reportCallHangUp(mDrivingStore.getLastDrivingSession().getBadgeId(), info);

            DrivingSession drivingSession = mDrivingStore.getActiveDrivingSession();
            mDrivingStore.addDrivingCallEvent(drivingSession, System.currentTimeMillis(), number);
        } catch (Exception e) {
            String exception = String.valueOf(e.getClass());
            Timber.e(TAG + " killCall: exception: " + exception);
        }
    }

    /**
     * Nothing is reported when either date is null.
     */
    private void sendCallDuration(String number, Date start, Date end) {
        if (start != null && end != null) {
            // The long division truncates before Math.round sees the value, so 4,999 ms gives 4
            // seconds, not 5.
            int duration = Math.round((end.getTime() - start.getTime()) / 1000L);
            mTrackingManager.reportCallDuration(mDrivingStore.getLastDrivingSession().getBadgeId(), duration);
        }
    }

    private void manageMissedCall(String number) {
        // Saving needs a non-null setting preference whose value is enabled.
        Boolean shouldSaveMissedCalls = mMissedCallsSettingPreference != null && mMissedCallsSettingPreference.get().isEnabled();
        Timber.i("%s - manageMissedCall: should save missed calls: %s", TAG, shouldSaveMissedCalls);
        if (shouldSaveMissedCalls) {
            LastMissedCalls lastMissedCalls = mLastMissedCallsPreference.get();
            String contactName = PhoneUtils.INSTANCE.getContactName(context, number);
            // The entry is stamped with the current time, not the call's start time.
            lastMissedCalls.addMissedCall(new MissedCall(number, contactName, new Date(), true));
            // The list is changed in place and then set back, so the preference stores the updated
            // list.
            mLastMissedCallsPreference.set(lastMissedCalls);
        }
    }

    /**
     * Unmuting is posted 3000 ms later on a Handler bound to the calling thread's Looper, so this
     * must run on a thread that has one.
     */
    private void muteRingerDuringKill() {
        Timber.d("%s - muteRingerDuringKill ringer", TAG);
        PhoneUtils.INSTANCE.setRingerMute(audioManager, true);
        new Handler().postDelayed(() -> PhoneUtils.INSTANCE.setRingerMute(audioManager, false), 3000);
    }

    /**
     * Does nothing without the Do Not Disturb permission. Below API 23, disabling simply switches
     * Do Not Disturb off instead of restoring saved values.
     */
    private void enableDoNotDisturb(boolean enable) {
        Timber.i("%s - enableDoNotDisturb: %s", TAG, enable);
        if (mPermissionsManager.hasDoNotDisturbPermission()) {
            if (enable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Saved on each enable, so a later disable restores whatever was active just
                    // before the most recent enable.
                    mDefaultNotificationPolicy = mNotificationManager.getNotificationPolicy();
                    mDefaultInterruptionFilter = mNotificationManager.getCurrentInterruptionFilter();
                }
                PhoneUtils.INSTANCE.setDoNotDisturb(mNotificationManager, true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mNotificationManager.setNotificationPolicy(mDefaultNotificationPolicy);
                    mNotificationManager.setInterruptionFilter(mDefaultInterruptionFilter);
                } else {
                    PhoneUtils.INSTANCE.setDoNotDisturb(mNotificationManager, false);
                }
            }
        }
    }

}
