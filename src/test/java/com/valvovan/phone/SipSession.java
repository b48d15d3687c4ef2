package com.valvovan.phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvovan.phone.Classes.DWLinphone.DWLinphone;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.linphone.core.Call;
import org.linphone.core.Core;

/** What the SIP tests share: the hosted app, signed in to SIP, with calls placed or brought in. */
abstract class SipSession {
    static final String DES_KEY = "0123456789abcdef";
    static final String PASSWORD = "naTPU1DbgD1dUUOOoGq2rA=="; // "secret123" under DES_KEY
    final FlutterHost host = new FlutterHost().start();

    @After
    public void finish() {
        host.finish();
    }

    static Core core() {
        return DWLinphone.getInstance().getCore();
    }

    /** The "state" of every message native code sent with this method. */
    List<Object> states(String method) {
        return host.sent(method).stream().map(args -> ((Map<?, ?>) args).get("state")).collect(Collectors.toList());
    }

    void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.settle(50);
        }
    }

    /** Flutter registers; what the app prints meanwhile holds neither the password nor its key. */
    void register(String desKey, String port) {
        Map<String, Object> args = new HashMap<>(Map.of("sipUsername", "1001", "sipPassword", PASSWORD, "desKey", desKey,
                "sipAddress", "sip.example.test", "sipTransport", "udp"));
        if (port != null) {
            args.put("sipPort", port);
        }
        List<String> printed = printed("flutterSendSipRegister", args);
        printed.removeIf(line -> line.startsWith("flutter -> native:")); // the Dart side's own trace
        for (String line : printed) {
            assertFalse(line, line.contains(PASSWORD) || line.contains(desKey));
        }
    }

    void signIn() {
        host.call("flutterSendInit", Map.of());
        register(DES_KEY, "5060");
        until(() -> states("nativeSendSipRegister").contains(2));
    }

    /** Flutter's preferences hold the app's login with an access token. */
    void signInToApp() {
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.com.voipro.usercenterkey.info", "{\"loginUserInfo\":{\"accessToken\":\"token-1\"}}").commit();
    }

    /** Flutter places a call to 15550002 and it runs. */
    Call dial() {
        host.call("flutterSendSipCalling", Map.of("number", "15550002", "domain", "sip.example.test", "userId", "42",
                "header", Map.of("X-Onvilio-Caller_ID_Number", "15550001", "X-Onvilio-callerVideo", "1")));
        Call call = core().getCurrentCall();
        until(() -> call.getAverageQuality() > 0);
        host.settle(100);
        return call;
    }

    /** The SIP network brings a call from this number. */
    Call ring(String number) {
        Call call = core().receiveIncomingCall("sip:" + number + "@sip.example.test", Map.of("X-Onvilio-Tonumber", number,
                "X-Onvilio-Fromnumber", "15550001", "X-Onvilio-Caller_Uuid", "uuid-7"));
        host.settle();
        return call;
    }

    /** What the far phones print while Flutter calls this method. */
    List<String> farPhones(String method, Map<String, Object> arguments) {
        return printed(method, arguments).stream().filter(line -> line.startsWith("[far phone]")).collect(Collectors.toList());
    }

    /** Every line printed while Flutter calls this method. */
    List<String> printed(String method, Map<String, Object> arguments) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            host.call(method, arguments);
        } finally {
            System.setOut(out);
        }
        return printed.toString().lines().collect(Collectors.toList());
    }
}
