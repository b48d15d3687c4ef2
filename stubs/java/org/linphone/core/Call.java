// Stand-in for the Linphone SDK's Call: one call, whose states the Core reports from iterate(); see README.
package org.linphone.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Call {
    public enum State {
        Idle(0), IncomingReceived(1), OutgoingInit(3), OutgoingProgress(4), OutgoingRinging(5), Connected(7),
        StreamsRunning(8), Pausing(9), Paused(10), Resuming(11), Error(13), End(14), IncomingEarlyMedia(17),
        Released(19);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    public enum Dir { Outgoing, Incoming }

    public enum Status { Success, Aborted, Missed, Declined }

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    private final CallParams remoteParams;
    private final CallLog callLog = new CallLog(this, UUID.randomUUID().toString());
    private volatile CallParams params;
    private volatile State state = State.Idle;
    private volatile Reason reason = Reason.None;
    private volatile boolean connected;
    // What the app has asked for, judged when it asks (the states follow later from iterate()).
    private volatile boolean answered;
    private volatile boolean paused;
    volatile boolean ended;
    private volatile AudioDevice outputAudioDevice;
    private volatile AudioDevice inputAudioDevice;
    private volatile float currentQuality;
    private float qualitySum;
    private int qualityCount;
    private FileOutputStream recording;

    Call(Core core, Dir dir, Address remoteAddress, CallParams params, CallParams remoteParams) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.params = params;
        this.remoteParams = remoteParams;
    }

    /** A queued step of iterate(): the call enters newState and the listeners hear of it. */
    Runnable step(State newState, String message) {
        return () -> {
            state = newState;
            if (newState == State.Connected) {
                connected = true;
            } else if (newState == State.End) {
                stopRecording();
            }
            core.fire(l -> l.onCallStateChanged(core, this, newState, message));
        };
    }

    /** A queued step of iterate(): the call's audio figures, with up and down bandwidth from the first enabled codec. */
    Runnable stats(float quality, float lossRate) {
        return () -> {
            float bandwidth = core.firstEnabledCodecKbits();
            // Both bandwidths come from the codec setting and the last three figures are zero,
            // whereas Linphone measures them from the live stream.
            CallStats stats = new CallStats(bandwidth, bandwidth, lossRate, 0, 0, 0);
            synchronized (this) {
                currentQuality = quality;
                qualitySum += quality;
                qualityCount++;
            }
            core.fire(l -> l.onCallStatsUpdated(core, this, stats));
        };
    }

    Status status() {
        if (reason != Reason.None) {
            return Status.Declined;
        }
        return connected ? Status.Success : dir == Dir.Incoming ? Status.Missed : Status.Aborted;
    }

    public Core getCore() {
        return core;
    }

    public Dir getDir() {
        return dir;
    }

    public State getState() {
        return state;
    }

    public Reason getReason() {
        return reason;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public String getRemoteAddressAsString() {
        return remoteAddress.toString();
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public void acceptWithParams(CallParams params) {
        if (ended || answered || dir != Dir.Incoming) {
            return;
        }
        answered = true;
        if (params != null) {
            this.params = params;
        }
        core.setCurrentCall(this);
        // Quality is a fixed 5.0 with no loss, whereas Linphone rates the running audio.
        core.post(step(State.Connected, "Connected"), step(State.StreamsRunning, "Streams running"), stats(5.0f, 0));
    }

    public void decline(Reason reason) {
        end(reason, "Call declined");
    }

    public void terminate() {
        end(Reason.None, "Call terminated");
    }

    private void end(Reason why, String message) {
        if (ended) {
            return;
        }
        ended = true;
        core.dropCurrentCall(this);
        Runnable endStep = step(State.End, message);
        core.post(() -> {
            reason = why;
            endStep.run();
        }, step(State.Released, "Call released"));
    }

    public void pause() {
        if (ended || paused) {
            return;
        }
        paused = true;
        core.dropCurrentCall(this);
        core.post(step(State.Pausing, "Pausing call"), step(State.Paused, "Call paused"));
    }

    public void resume() {
        if (ended || !paused) {
            return;
        }
        paused = false;
        core.setCurrentCall(this);
        core.post(step(State.Resuming, "Resuming call"), step(State.StreamsRunning, "Streams running"), stats(5.0f, 0));
    }

    /** The far phone gets the digits. */
    public void sendDtmfs(String dtmfs) {
        if (ended) {
            return;
        }
        // This only prints the digits, whereas Linphone sends them to the far end during the call.
        System.out.println("[far phone] call " + callLog.getCallId() + " got DTMF " + dtmfs);
    }

    public synchronized void startRecording() {
        String path = params.recordFile;
        if (ended || recording != null || path == null) {
            return;
        }
        try {
            // The file stays empty because no audio is written to it, whereas Linphone records the
            // call's sound there.
            recording = new FileOutputStream(path);
        } catch (IOException e) {
            System.err.println("Call: cannot record to " + path + ": " + e.getMessage());
        }
    }

    public synchronized void stopRecording() {
        if (recording == null) {
            return;
        }
        try {
            recording.close();
        } catch (IOException e) {
            System.err.println("Call: cannot close the recording: " + e.getMessage());
        }
        recording = null;
    }

    public float getCurrentQuality() {
        return currentQuality;
    }

    public synchronized float getAverageQuality() {
        return qualityCount == 0 ? 0 : qualitySum / qualityCount;
    }

    public void setOutputAudioDevice(AudioDevice device) {
        outputAudioDevice = device;
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public void setInputAudioDevice(AudioDevice device) {
        inputAudioDevice = device;
    }

    public AudioDevice getInputAudioDevice() {
        return inputAudioDevice;
    }

    CallParams getParams() {
        return params;
    }
}
