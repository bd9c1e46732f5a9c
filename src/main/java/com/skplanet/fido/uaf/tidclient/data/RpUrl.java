package com.skplanet.fido.uaf.tidclient.data;

/**
 * The RP server's base URL, which RpClient.setHost sets for both names. The default is a chosen
 * host; the servers' setting (tid.server.url) sends its requests to the stand-in.
 */
public class RpUrl {
    public static String HOST_NAME = "https://fido.service.example";
    public static String FIDO_HOST_NAME = HOST_NAME;
}
