package com.weldano.tid.data.repository;

import com.weldano.tid.sdk.view.IEventLogResult;

import java.util.Map;

/**
 * Implements the com.weldano.tid.sdk.view listener, not the com.skt.tid.view one of the same
 * name.
 */
public final class EventLogResponseForwarderE implements IEventLogResult {
    @Override
    public final void onResponse(Map map) {
        TidRepositoryImpl.logResponseBody(map);
    }
}
