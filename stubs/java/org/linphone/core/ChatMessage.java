// Stand-in for the Linphone SDK's ChatMessage: only named in CoreListener's callbacks, so empty; see README.
package org.linphone.core;

public interface ChatMessage {
}
