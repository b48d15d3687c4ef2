// Stand-in for the Linphone SDK's GlobalState: only named in CoreListener's callbacks, so empty; see README.
package org.linphone.core;

public enum GlobalState {
}
