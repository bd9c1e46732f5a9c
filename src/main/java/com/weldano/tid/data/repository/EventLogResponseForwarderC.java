package com.weldano.tid.data.repository;

import com.skt.tid.view.IEventLogResult;

import java.util.Map;

/**
 * Implements the com.skt.tid.view listener, not the com.weldano.tid.sdk.view one of the same
 * name.
 */
public final class EventLogResponseForwarderC implements IEventLogResult {
    @Override
    public final void onResponse(Map map) {
        TidRepositoryImpl.logRequestQueries(map);
    }
}
