// Stand-in for the Linphone SDK's Dictionary: an Alert's figures; see README.
package org.linphone.core;

public interface Dictionary {
    float getFloat(String key);

    String getString(String key);
}
