// Stand-in for firebase-iid's FirebaseInstanceIdService: the class was removed from every served
// firebase-iid (19.0.0 and later), so it is supplied here: only the members this app uses.
// Nothing in the served Firebase libraries starts it; they report token changes through
// FirebaseMessagingService.onNewToken instead.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance ID token changes; subclasses override it. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
