// Stand-in for the Linphone SDK's Account: the account view of a ProxyConfig; see README.
package org.linphone.core;

public class Account {
    final ProxyConfig proxyConfig;

    Account(ProxyConfig proxyConfig) {
        this.proxyConfig = proxyConfig;
    }
}
