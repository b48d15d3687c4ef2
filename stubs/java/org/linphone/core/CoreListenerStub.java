// Stand-in for the Linphone SDK's CoreListenerStub: a CoreListener to override in part; see README.
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
}
