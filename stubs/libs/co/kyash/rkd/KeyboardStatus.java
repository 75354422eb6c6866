// Stand-in for the Rx keyboard detector library (not served here): only the members this app calls.
// A class with two constants rather than a Java enum: the app's Kotlin caller has a `when` statement
// with only an OPENED branch, which Kotlin 2 rejects as non-exhaustive for an enum subject.
package co.kyash.rkd;

public final class KeyboardStatus {
    public static final KeyboardStatus OPENED = new KeyboardStatus("OPENED");
    public static final KeyboardStatus CLOSED = new KeyboardStatus("CLOSED");

    private final String name;

    private KeyboardStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
