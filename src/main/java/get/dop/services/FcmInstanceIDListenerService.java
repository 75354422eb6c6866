package get.dop.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

import get.dop.DopApplication;

import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Called when the instance ID token changes. The upload runs on the IO scheduler, and a
        // failure is only logged.
        DopApplication
                .getInstance()
                .getDependencies()
                .getUserManager()
                .refreshFirebaseToken()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    // Token uploaded successfully
                }, e -> {
                    // Token upload error
                    Timber.w(e, "onTokenRefresh: refreshFirebaseToken: error: ");
                });

    }

}
