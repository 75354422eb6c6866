// Stand-in for the timber-loggly library (not served here): only the members this app calls.
// Loggly is an outside HTTP service that cannot be reached here, so nothing is sent anywhere: each
// line goes to android.util.Log (logcat; Robolectric's ShadowLog under tests), prefixed with the
// tags set through tag(). The token is accepted and not used.
package com.github.tony19.timber.loggly;

import android.util.Log;

import timber.log.Timber;

public class LogglyTree extends Timber.Tree {

    private static final String DEFAULT_LOG_TAG = "LogglyTree";

    private volatile String logglyTags;

    public LogglyTree(String token) {
    }

    /** Tags (comma-separated) attached to every following line; null or empty clears them. */
    public void tag(String tags) {
        logglyTags = tags == null || tags.isEmpty() ? null : tags;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Timber has already appended the stack trace of t to message.
        String tags = logglyTags;
        String line = tags == null ? message : "[" + tags + "] " + message;
        Log.println(priority, tag != null ? tag : DEFAULT_LOG_TAG, line);
    }
}
