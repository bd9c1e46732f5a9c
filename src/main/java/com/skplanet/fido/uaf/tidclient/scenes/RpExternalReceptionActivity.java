package com.skplanet.fido.uaf.tidclient.scenes;

/**
 * The screen that other apps start in this one (RpClient.requestFido, the FIDO results sent back to
 * the caller): a FIDO request to run here as the provider, or a result for this app's pending call.
 */
public class RpExternalReceptionActivity extends BaseAppToAppProcessActivity {
}
