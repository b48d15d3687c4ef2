// Stand-in for the Linphone SDK's TransportType; see README.
package org.linphone.core;

public enum TransportType { Udp, Tcp, Tls }
