// Stand-in for the Linphone SDK's Conference: only named in CoreListener's callbacks; see README.
package org.linphone.core;

public interface Conference {
    enum State {}
}
