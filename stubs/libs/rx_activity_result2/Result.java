// Stand-in for the RxActivityResult library's Result (not served here): only the members this app calls.
package rx_activity_result2;

import android.content.Intent;

/** What came back from an activity started for a result; T is the type of the UI that started it. */
public final class Result<T> {
    private final int resultCode;
    private final Intent data;

    Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    /** The result Intent, null when the started activity set none (e.g. on a cancel). */
    public Intent data() {
        return data;
    }
}
