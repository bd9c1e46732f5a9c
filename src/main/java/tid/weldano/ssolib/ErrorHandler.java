package tid.weldano.ssolib;

import android.content.Context;

import com.skt.tid.common.ChannelNotifier;

import tid.sktelecom.ssolib.SSOResult;
import tid.sktelecom.ssolib.common.DefaultConstants;

/**
 * Errors that no caller is told of.
 */
public class ErrorHandler {

    /**
     * An error that goes only to the stat-log host, as the error log of its result with the cause
     * and the data it concerned.
     */
    public static class MuteErrorResult {

        private final SSOResult result;

        public MuteErrorResult(SSOResult result) {
            this.result = result;
        }

        public void report(Context context, Throwable throwable, String data) {
            if (context == null) return;
            result.setErrorInfo(throwable, null, null, data);
            new ChannelNotifier(context, DefaultConstants.getHostUrl()).send(result.getChannelHandler().buildPayload(context));
        }
    }
}
