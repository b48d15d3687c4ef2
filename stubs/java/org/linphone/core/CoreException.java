// Stand-in for the Linphone SDK's CoreException; see README.
package org.linphone.core;

public class CoreException extends Exception {
    public CoreException(String message) {
        super(message);
    }
}
