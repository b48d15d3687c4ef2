// Stand-in for the Linphone SDK's CallStats: a call's audio figures when they were reported; see README.
package org.linphone.core;

/**
 * Keeps six audio figures given once at construction and returns them unchanged; only classes in
 * this package can create one.
 */
public class CallStats {
    private final float downloadBandwidth;
    private final float uploadBandwidth;
    private final float localLossRate;
    private final float localLateRate;
    private final float jitterBufferSizeMs;
    private final float roundTripDelay;

    CallStats(float downloadBandwidth, float uploadBandwidth, float localLossRate, float localLateRate,
              float jitterBufferSizeMs, float roundTripDelay) {
        this.downloadBandwidth = downloadBandwidth;
        this.uploadBandwidth = uploadBandwidth;
        this.localLossRate = localLossRate;
        this.localLateRate = localLateRate;
        this.jitterBufferSizeMs = jitterBufferSizeMs;
        this.roundTripDelay = roundTripDelay;
    }

    public float getDownloadBandwidth() {
        return downloadBandwidth;
    }

    public float getUploadBandwidth() {
        return uploadBandwidth;
    }

    public float getLocalLossRate() {
        return localLossRate;
    }

    public float getLocalLateRate() {
        return localLateRate;
    }

    public float getJitterBufferSizeMs() {
        return jitterBufferSizeMs;
    }

    public float getRoundTripDelay() {
        return roundTripDelay;
    }
}
