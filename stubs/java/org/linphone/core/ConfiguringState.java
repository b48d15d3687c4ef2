// Stand-in for the Linphone SDK's ConfiguringState: only named in CoreListener's callbacks, so empty; see README.
package org.linphone.core;

public enum ConfiguringState {
}
