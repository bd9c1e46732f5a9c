/*
 * Holds an error result with its cause, and buildPayload turns them into one ErrorList JSON
 * string. The string carries the result's code and description, the app and SDK versions, the
 * client id and name, the device id, and an Optional with the stack trace, request URI, request
 * data and user agent. setClientInfo must run before buildPayload to fill the client fields.
 */
package tid.sktelecom.ssolib;

import android.content.Context;
import android.content.pm.PackageManager;

import com.skt.tid.common.data.DeviceInfo;
import com.skt.tid.common.data.Error;
import com.skt.tid.common.data.ErrorList;
import com.skt.tid.common.data.Optional;
import com.skt.tid.common.data.SdkInfo;
import com.skt.tid.common.data.VersionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

import tid.sktelecom.ssolib.common.CommonUtils;
import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.JsonParser;

/**
 * What caused an error result (the exception, the request's path, login id and data), made into
 * the error log that the stat-log host takes, with the client that made the request.
 */
public class ChannelHandler {

    private final SSOResult result;
    private final Throwable throwable;
    private final String requestURI;
    private final String requestData;
    private String clientId;
    private String clientName;
    private String userAgent;

    ChannelHandler(SSOResult result, Throwable throwable, String requestURI, String loginId, String requestData) {
        this.result = result;
        this.throwable = throwable;
        this.requestURI = requestURI;
        this.requestData = requestData;
    }

    public void setClientInfo(String clientId, String clientName, boolean isChnlLogin, boolean isRealName, String userAgent) {
        this.clientId = clientId;
        // The flags are appended to the name, so "Shop" with only a channel login becomes "Shop,
        // channel login".
        this.clientName = clientName + (isChnlLogin ? ", channel login" : "") + (isRealName ? ", real name" : "");
        this.userAgent = userAgent;
    }

    public String buildPayload(Context context) {
        String appVersion = "";
        try {
            // If the package lookup fails, the version stays empty and the log is still built.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        Optional optional = new Optional();
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            // The whole stack trace becomes the error content; a null throwable leaves the content
            // unset.
            throwable.printStackTrace(new PrintWriter(writer));
            optional.setErrorContent(writer.toString());
        }
        optional.setRequestURI(requestURI);
        optional.setRequestData(requestData);
        // The user agent is sent in the browser package name field.
        optional.setBrowserPkgName(userAgent);
        // String.valueOf writes "null" for a client id or name that setClientInfo never set.
        ErrorList log = new ErrorList(new Error(result.getCode(), result.getDescription()),
                new VersionInfo(appVersion, DefaultConstants.version),
                new SdkInfo(String.valueOf(clientId), String.valueOf(clientName), true, false),
                new DeviceInfo(CommonUtils.getDeviceId(context, false), ""), optional);
        return JsonParser.toJson(log);
    }
}
