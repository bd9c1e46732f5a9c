package com.skplanet.fido.uaf.tidclient.operataion;

import android.content.Intent;

/**
 * A request to the UAF client: started with execute() under its request code, its result handed
 * in through setResult from the starting activity's onActivityResult.
 */
public interface Operation {
    boolean execute();

    Operation setRequestCode(int code);

    void setResult(int requestCode, int resultCode, Intent data);
}
