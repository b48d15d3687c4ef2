// Stand-in for the Linphone SDK's Alert: the quality alert passed to onNewAlertTriggered (the stand-in raises none); see README.
package org.linphone.core;

public interface Alert {
    enum Type { QoSHighLossLateRate, QoSLowDownloadBandwidthEstimation, QoSLowSignal, QoSLostSignal }

    Type getType();

    Dictionary getInformations();
}
