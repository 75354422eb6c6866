package get.dop.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

import get.dop.DopApplication;

import io.reactivex.schedulers.Schedulers;

public class FcmInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Called when the instance ID token changes. The upload runs on the IO scheduler, and both
        // success and failure are ignored here.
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
                });

    }

}
