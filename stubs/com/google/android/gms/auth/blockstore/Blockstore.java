// Stand-in for Google's Block Store client (play-services-auth-blockstore), which works only through Google
// Play services on the device, which Robolectric lacks: each app's bytes are kept on the device, apart
// from the app's own data, so that they outlast its reinstall. Only the members that the SSO library calls.
package com.google.android.gms.auth.blockstore;

import android.content.Context;

public final class Blockstore {

    public static BlockstoreClient getClient(Context context) {
        return new BlockstoreClient(context.getPackageName());
    }
}
