// Stand-in for Google's Block Store client (see Blockstore.java): the bytes each app stored, by package.
package com.google.android.gms.auth.blockstore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BlockstoreClient {

    private static final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    private final String packageName;

    BlockstoreClient(String packageName) {
        this.packageName = packageName;
    }

    /**
     * What the app stored last; no bytes when it stored none.
     */
    public Task<byte[]> retrieveBytes() {
        byte[] bytes = stored.get(packageName);
        return Tasks.forResult(bytes == null ? new byte[0] : bytes.clone());
    }

    /**
     * Replaces what the app stored; gives the number of bytes stored.
     */
    public Task<Integer> storeBytes(StoreBytesData data) {
        stored.put(packageName, data.getBytes().clone());
        return Tasks.forResult(data.getBytes().length);
    }
}
