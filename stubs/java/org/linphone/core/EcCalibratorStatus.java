// Stand-in for the Linphone SDK's EcCalibratorStatus: only named in CoreListener's callbacks, so empty; see README.
package org.linphone.core;

public enum EcCalibratorStatus {
}
