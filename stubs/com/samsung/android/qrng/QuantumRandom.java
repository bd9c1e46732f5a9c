// Stand-in for the Samsung QRNG device SDK, which has no public artifact. A device is not rebuilt:
// this machine has no quantum random source, so hasQRNG() says so and nextBytes() draws from SecureRandom.
package com.samsung.android.qrng;

import java.security.SecureRandom;

public final class QuantumRandom {
    private static final SecureRandom RANDOM = new SecureRandom();

    private QuantumRandom() {
    }

    public static boolean hasQRNG() {
        return false;
    }

    public static void nextBytes(byte[] bytes) {
        RANDOM.nextBytes(bytes);
    }
}
