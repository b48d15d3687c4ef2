/*
 * Carries one call's id, activity name, user name, direction, state and type across processes as a
 * Parcelable. writeToParcel writes the six fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The setters fill a call before it
 * is sent, and toString prints every field for logs.
 */
package com.dalromex.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call as reported to the OS call service. direction 1 is an incoming call, the default.
 */
public class VoipCall implements Parcelable {
    private String callId;
    private String activityName;
    private String userName;
    /**
     * Starts at 1, so a call built with the no-argument constructor counts as incoming; no setter
     * changes it, and only a Parcel read can give another value.
     */
    private int direction = 1;
    private int voipCallState;
    private int voipCallType;

    public VoipCall() {
    }

    /**
     * Reads the three strings and then the three ints in exactly the order writeToParcel writes
     * them; reordering either side would shift every later field, for example putting
     * activityName's value into userName.
     */
    protected VoipCall(Parcel in) {
        callId = in.readString();
        activityName = in.readString();
        userName = in.readString();
        direction = in.readInt();
        voipCallState = in.readInt();
        voipCallType = in.readInt();
    }

    public static final Creator<VoipCall> CREATOR = new Creator<VoipCall>() {
        @Override
        public VoipCall createFromParcel(Parcel in) {
            return new VoipCall(in);
        }

        @Override
        public VoipCall[] newArray(int size) {
            return new VoipCall[size];
        }
    };

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDirection() {
        return direction;
    }

    public void setVoipCallState(int voipCallState) {
        this.voipCallState = voipCallState;
    }

    public void setVoipCallType(int voipCallType) {
        this.voipCallType = voipCallType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeString(activityName);
        dest.writeString(userName);
        dest.writeInt(direction);
        dest.writeInt(voipCallState);
        dest.writeInt(voipCallType);
    }

    @Override
    public String toString() {
        return "VoipCall{callId=" + callId + ", activityName=" + activityName + ", userName=" + userName
                + ", direction=" + direction + ", state=" + voipCallState + ", type=" + voipCallType + "}";
    }
}
