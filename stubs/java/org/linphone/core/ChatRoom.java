// Stand-in for the Linphone SDK's ChatRoom: only met in CoreListener's callbacks; see README.
package org.linphone.core;

public interface ChatRoom {
    enum State {}

    String getSubject();
}
