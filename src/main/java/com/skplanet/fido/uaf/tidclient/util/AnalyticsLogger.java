package com.skplanet.fido.uaf.tidclient.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Error events of the FIDO library, each built with the setters and queued by send(); send(true)
 * and flush() hand the queue on. No analytics host is named anywhere in the library, so they are
 * handed to the log.
 */
public class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";
    private static final List<String> queue = new ArrayList<String>();
    private static String transactionId;

    private final Map<String, String> event = new LinkedHashMap<String, String>();

    public static AnalyticsLogger getInstance() {
        return new AnalyticsLogger();
    }

    public static void setTransactionId(String id) {
        transactionId = id;
    }

    public AnalyticsLogger setCode(String code) {
        event.put("code", code);
        return this;
    }

    public AnalyticsLogger setErrorCode(String code) {
        return setCode(code);
    }

    public AnalyticsLogger setMessage(String message) {
        event.put("message", message);
        return this;
    }

    public AnalyticsLogger setErrorMessage(String message) {
        return setMessage(message);
    }

    public AnalyticsLogger setDetail(String detail) {
        event.put("detail", detail);
        return this;
    }

    public AnalyticsLogger setApiName(String apiName) {
        event.put("apiName", apiName);
        return this;
    }

    public void send() {
        send(false);
    }

    public void send(boolean now) {
        event.put("transactionId", transactionId);
        synchronized (queue) {
            queue.add(JsonUtil2.toJson(event));
        }
        if (now) flush();
    }

    public static void flush() {
        synchronized (queue) {
            for (String event : queue) Logger.error(TAG, event);
            queue.clear();
        }
    }
}
