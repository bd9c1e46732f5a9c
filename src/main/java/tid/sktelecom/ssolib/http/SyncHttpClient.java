/*
 * execute builds the URL from the host URL plus the path, posts the body as UTF-8 JSON and reads
 * the whole answer, all on the calling thread, which it blocks. The connection sits in a volatile
 * field so cancel, called from another thread, can disconnect it mid-request; execute then fails
 * and reports FAIL. Every outcome goes into one HttpSyncResponse, and no exception escapes.
 */
package tid.sktelecom.ssolib.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLException;

import tid.sktelecom.ssolib.common.DefaultConstants;
import tid.sktelecom.ssolib.common.Logger;
import tid.sktelecom.ssolib.model.HttpSyncResponse;

/**
 * Posts a JSON body to a path of the SSO host and waits for the answer: "OK" with the body,
 * "SSL_VERIFY_FAIL" when the server's certificate fails, "FAIL" otherwise.
 */
public class SyncHttpClient {

    private String path;
    private String body;
    private volatile HttpURLConnection connection;

    public SyncHttpClient(Context context) {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public HttpSyncResponse execute() {
        HttpSyncResponse response = new HttpSyncResponse();
        try {
            connection = (HttpURLConnection) new URL(DefaultConstants.getHostUrl() + path).openConnection();
            connection.setConnectTimeout(DefaultConstants.timeoutMs);
            connection.setReadTimeout(DefaultConstants.timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // A null body is sent as an empty body rather than skipping the write.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200, even another 2xx, gives FAIL and the body is left unread.
            if (status != HttpURLConnection.HTTP_OK) {
                response.setResultCode("FAIL");
                return response;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // With a non-empty buffer read returns at least one byte or -1, so the loop ends
                // only at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
                response.setResult(data.toString("UTF-8"));
            }
            response.setResultCode("OK");
        } catch (SSLException e) {
            Logger.error(e.toString());
            response.setResultCode("SSL_VERIFY_FAIL");
        } catch (Exception e) {
            Logger.error(e.toString());
            response.setResultCode("FAIL");
        } finally {
            // The field isn't cleared here, so a later cancel only disconnects a connection that
            // has already been closed.
            if (connection != null) connection.disconnect();
        }
        return response;
    }

    public void cancel() {
        HttpURLConnection running = connection;
        if (running != null) running.disconnect();
    }
}
