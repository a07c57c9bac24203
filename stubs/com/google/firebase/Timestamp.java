// Stand-in for com.google.firebase.Timestamp (part of Cloud Firestore, not served): a point in time.
package com.google.firebase;

public final class Timestamp {
    private final long seconds;
    private final int nanoseconds;

    /**
     * Private here; Firebase's constructor is public and range-checked.
     */
    private Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public static Timestamp now() {
        long ms = System.currentTimeMillis();
        return new Timestamp(ms / 1000, (int) (ms % 1000) * 1000000);
    }
}
