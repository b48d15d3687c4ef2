// Stand-in for the Linphone SDK's InfoMessage: only met in CoreListener's callbacks; see README.
package org.linphone.core;

public interface InfoMessage {
    Content getContent();
}
