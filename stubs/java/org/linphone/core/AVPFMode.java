// Stand-in for the Linphone SDK's AVPFMode; see README.
package org.linphone.core;

public enum AVPFMode { Disabled, Enabled }
