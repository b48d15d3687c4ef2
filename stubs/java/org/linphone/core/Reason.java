// Stand-in for the Linphone SDK's Reason, with its numbers; see README.
package org.linphone.core;

public enum Reason {
    None(0), Declined(3), Busy(6);

    private final int value;

    Reason(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
