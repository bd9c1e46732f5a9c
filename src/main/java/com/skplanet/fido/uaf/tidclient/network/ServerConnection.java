/*
 * Sends HTTP requests off the main thread and delivers their results back on the main thread
 * through ResultCallback. Each public get, post and delete call goes to doRequest with either
 * caller headers or a preset header map. doRequest logs the request, resolves the URL through
 * ServerHost, runs HttpURLConnection on a cached thread pool and turns the status code into either
 * onResponse or onFailure. The shared instance from getInstance carries the user agent given to
 * setUserAgent, which is added to every later request, while loadUrlImage takes a separate path on
 * its own thread.
 */
package com.skplanet.fido.uaf.tidclient.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.skt.tid.network.ServerHost;
import com.skplanet.fido.uaf.tidclient.combolib.authenticator.authenticator.AuthenticatorStatus;
import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkError;
import com.skplanet.fido.uaf.tidclient.network.data.RpNetworkResponse;
import com.skplanet.fido.uaf.tidclient.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerConnection
{
    private final String TAG = ServerConnection.class.getSimpleName();

    private final String
            GET = "GET",
            POST = "POST",
            DELETE = "DELETE";

    private final String
            CONTENT_TYPE = "Content-Type",
            ACCEPT = "Accept";

    private static final String JSON_ACCEPT = "application/json; charset=utf-8";
    private static final String FIDO_ACCEPT = "application/fido+uaf";
    private static final String FIDO_CONTENT_TYPE = "application/fido+uaf; charset=utf-8";

    private final String USER_AGENT = "User-Agent";
    /**
     * Milliseconds, used for both the connect and read timeouts, so each phase may wait up to 10
     * seconds.
     */
    private final int TIME_OUT = 10000;

    /**
     * Cached pool: idle threads are reused and a new thread is started when all are busy, so
     * concurrent requests do not queue behind each other.
     */
    private final ExecutorService threadPool;
    private Handler mainLooperHandler;

    private static ServerConnection Instance;

    private String userAgent;

    public ServerConnection()
    {
        threadPool = Executors.newCachedThreadPool();
        mainLooperHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates one shared instance on the first call; objects made with the public
     * constructor do not share its user agent.
     */
    public static ServerConnection getInstance()
    {
        if (Instance == null)
        {
            Instance = new ServerConnection();
        }

        return Instance;
    }

    public void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    /**
     * Asynchronous: returns at once, and the callback later runs on the main looper with either an
     * RpNetworkResponse or an RpNetworkError carrying tag, so callers can tell parallel requests
     * apart.
     */
    private void doRequest(final String method,
                           final String url,
                           final HashMap<String, String> headers,
                           final String body,
                           final ResultCallback callback,
                           final Object tag)
    {
        threadPool.execute(new Runnable() {

            @Override
            public void run()
            {
                {
                    StringBuilder logger = new StringBuilder();
                    // Used only for the log; if decoding fails, the raw url is logged twice.
                    String decodeUrl = url;
                    try
                    {
                        decodeUrl = URLDecoder.decode(decodeUrl, "utf-8");
                    }
                    catch (UnsupportedEncodingException ignored){}

                    logger.append("method").append(" : ").append(method).append("\n")
                            .append("url").append(" : ").append(url).append("\n")
                            .append("url(Decode)").append(" : ").append(decodeUrl).append("\n")
                            .append("header").append(" : ").append(headers != null ? headers.toString() : "").append("\n")
                            .append("Body").append(" : ").append(body);

                    Logger.info(TAG, logger.toString());
                }

                URL targetUrl;
                try
                {
                    // The servers' setting (tid.server.url) sends the request to the stand-in.
                    targetUrl = new URL(ServerHost.INSTANCE.resolve(url));
                }
                catch (MalformedURLException e)
                {

                    Logger.info(e.getLocalizedMessage());

                    // A URL that cannot be parsed never reaches the network; it fails with the
                    // NETWORK_ERROR code and with no tag set.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            RpNetworkError error = new RpNetworkError();
                            error.setErrorCode(AuthenticatorStatus.NETWORK_ERROR.getCode());
                            error.setErrorDetail(e.getMessage());
                            error.setErrorBody(e.toString());
                            callback.onFailure(error);
                        }
                    });

                    return;
                }

                HttpURLConnection http = null;
                try
                {
                    http = (HttpURLConnection) targetUrl.openConnection();
                    http.setRequestMethod(method);
                    http.setConnectTimeout(TIME_OUT);
                    http.setReadTimeout(TIME_OUT);
                    http.setDoInput(true);
                    // Redirects are not followed, so a 302 reaches the code below and its Location
                    // can be handed to the caller.
                    http.setInstanceFollowRedirects(false);

                    // Set with setRequestProperty before the caller headers, which are then
                    // appended with addRequestProperty.
                    if (!TextUtils.isEmpty(userAgent)) {
                        http.setRequestProperty(USER_AGENT, userAgent);
                    }

                    if (headers != null)
                    {
                        for (String key : headers.keySet())
                        {
                            String value = headers.get(key);
                            Logger.debug(key + " " + value);
                            http.addRequestProperty(key, value);
                        }
                    }

                    if (body != null)
                    {
                        // Android's HTTP stack sends a POST body without it; the JDK's needs it set.
                        http.setDoOutput(true);
                        try (OutputStream os = http.getOutputStream())
                        {
                            // getBytes encodes with the platform default charset.
                            os.write(body.getBytes());
                            os.flush();
                        }
                    }

                    final int responseCode = http.getResponseCode();
                    // Names looked up in any case, as Android's HTTP stack gives them (getHeader reads
                    // "location", getCookies "set-cookie").
                    final Map<String, List<String>> headerFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (Map.Entry<String, List<String>> field : http.getHeaderFields().entrySet())
                    {
                        // The status line comes back under a null key and is dropped, since a
                        // TreeMap with this comparator cannot compare a null key.
                        if (field.getKey() != null) headerFields.put(field.getKey(), field.getValue());
                    }
                    final String response;
                    // on a redirect (302) the response is the Location header, otherwise the body
                    if (responseCode == 302)
                    {
                        response = http.getHeaderField("Location");
                    }
                    else
                    {
                        // getErrorStream is null when the server sent no error body, so reading it
                        // first picks the error body when there is one and the normal body
                        // otherwise.
                        InputStream inputStream = http.getErrorStream();

                        if (inputStream == null)
                        {
                            inputStream = http.getInputStream();
                        }

                        StringBuilder responseBuilder = new StringBuilder();
                        String responseLine;

                        try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream)))
                        {
                            // readLine strips line breaks, so a multi-line body arrives as one
                            // joined string.
                            while ((responseLine = in.readLine()) != null)
                            {
                                responseBuilder.append(responseLine);
                            }
                        }

                        response = responseBuilder.toString();
                    }

                    Logger.debug("Code : " + responseCode + " [ " + http.getRequestMethod() + "] ");
                    Logger.debug("Response : " + response);

                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // 200 to 399 counts as success, including the 302 case whose response
                            // is the Location value; e.g. a 404 instead goes to onFailure with
                            // code 404, the error body and the response headers.
                            if (responseCode >= 200 && responseCode < 400)
                            {
                                callback.onResponse(new RpNetworkResponse(responseCode, headerFields, response, tag));
                            }
                            else
                            {
                                RpNetworkError error = new RpNetworkError();
                                error.setErrorCode(responseCode);
                                error.setErrorBody(response);
                                error.setResponseHeader(headerFields);
                                error.setTag(tag);
                                callback.onFailure(error);
                            }
                        }
                    });
                }
                catch (IOException e)
                {
                    Logger.debug(e.getMessage(), e);

                    // Any I/O failure, including a timeout, is reported with code 999 and carries
                    // the tag, unlike the malformed-URL case.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            RpNetworkError error = new RpNetworkError();
                            error.setErrorCode(999);
                            error.setErrorDetail(e.getMessage());
                            error.setErrorBody(e.getLocalizedMessage());
                            error.setTag(tag);
                            callback.onFailure(error);
                        }
                    });
                }
                finally
                {
                    // disconnect runs on every path, after the result has been copied into local
                    // variables for the posted callback.
                    if (http != null)
                    {
                        http.disconnect();
                    }
                }
            }
        });
    }

    public void post(String url, String body, Object tag, ResultCallback callBack)
    {
        doRequest(POST, url, getFidoUafHeaders(), body, callBack, tag);
    }

    public void post(String url,  HashMap<String, String> headers, String body, Object tag, ResultCallback callBack)
    {
        doRequest(POST, url, headers, body, callBack, tag);
    }

    public void get(String url, Object tag, ResultCallback callBack)
    {
        doRequest(GET, url, getJsonAcceptHeaders(), null, callBack, tag);
    }

    public void get(String url, HashMap<String, String> headers, Object tag, ResultCallback callBack)
    {
        doRequest(GET, url, headers, null, callBack, tag);
    }

    public void delete(String url, Object tag, ResultCallback callBack)
    {
        doRequest(DELETE, url, getJsonAcceptHeaders(), null, callBack, tag);
    }

    /**
     * Unlike doRequest, the URL is not resolved through ServerHost, no timeouts are set, and the
     * callback runs on the background thread rather than the main one; an error status usually
     * makes getInputStream throw, which lands in the failure branch.
     */
    public void loadUrlImage(final String url, final ResultLoadImageCallback callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn = null;
                try
                {
                    URL imageUrl = new URL(url);
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    int responseCode = conn.getResponseCode();

                    Bitmap bitmap;
                    try (InputStream is = conn.getInputStream())
                    {
                        // decodeStream returns null when the data is not an image, and that null
                        // is still reported with success true.
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    callback.onResponse(true, responseCode, bitmap, null);
                }
                catch (IOException e)
                {
                    Logger.debug(e.getLocalizedMessage(), e);
                    callback.onResponse(false, AuthenticatorStatus.NETWORK_ERROR.getCode(), null, null);
                }
                finally
                {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns a new map on each call, so callers may add entries without affecting other requests;
     * used by the short post overload.
     */
    public static HashMap<String, String> getFidoUafHeaders()
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", FIDO_CONTENT_TYPE);
        headers.put("Accept", FIDO_ACCEPT);
        return headers;
    }

    /**
     * Sets only a JSON Content-Type and no Accept header; used by the short get and delete
     * overloads.
     */
    public static HashMap<String, String> getJsonAcceptHeaders()
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
