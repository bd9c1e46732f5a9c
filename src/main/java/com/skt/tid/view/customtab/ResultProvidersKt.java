/*
 * Returns the login-process result callbacks for the custom-tab, present-web and web-view flows.
 * Each accessor reads from TidAuthLib.Companion.getInstance() on every call, so nothing is cached
 * here.
 */
package com.skt.tid.view.customtab;

import com.skt.tid.TidAuthLib;
import com.skt.tid.view.ITidLoginProcessResult;

public final class ResultProvidersKt {
    public static final ITidLoginProcessResult getCustomTabResult() {
        return TidAuthLib.Companion.getInstance().getCustomTabInterfaceResult();
    }

    public static final ITidLoginProcessResult getPresentWebResult() {
        return TidAuthLib.Companion.getInstance().getPresentWebInterfaceResult();
    }

    public static final ITidLoginProcessResult getWebViewResult() {
        return TidAuthLib.Companion.getInstance().getWebViewInterfaceResult();
    }
}
