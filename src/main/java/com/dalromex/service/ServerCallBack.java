package com.dalromex.service;

/**
 * How the connection to the OS call service goes for a reported call.
 */
public interface ServerCallBack {
    void onServerReady();

    void onServerConnecting();

    void onServerFail();
}
