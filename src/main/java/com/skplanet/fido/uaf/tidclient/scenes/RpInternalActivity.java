package com.skplanet.fido.uaf.tidclient.scenes;

/**
 * The screen that the RP client starts in a consumer app (by its class name) with an authorize
 * result for the consumer's pending login callback.
 */
public class RpInternalActivity extends BaseAppToAppProcessActivity {
}
