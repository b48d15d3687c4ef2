// Stand-in for the Linphone SDK's AudioDevice: the phone's earpiece, speaker and microphone; see README.
package org.linphone.core;

public class AudioDevice {
    public enum Type { Earpiece, Speaker, Microphone, Headset, Headphones, Bluetooth, BluetoothA2DP, GenericUsb }

    public enum Capabilities { CapabilityRecord, CapabilityPlay }

    private final String deviceName;
    private final Type type;
    private final Capabilities capability;

    AudioDevice(String deviceName, Type type, Capabilities capability) {
        this.deviceName = deviceName;
        this.type = type;
        this.capability = capability;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Type getType() {
        return type;
    }

    /**
     * This stub holds one capability per device, so only that value gives true, while SDK devices
     * may both record and play.
     */
    public boolean hasCapability(Capabilities capability) {
        return this.capability == capability;
    }
}
