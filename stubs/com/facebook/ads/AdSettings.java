package com.facebook.ads;

/**
 * Stand-in for the ad SDK's settings class, which is not rebuilt here: it only takes the test
 * device that StartActivity names, and shows no ads.
 */
public class AdSettings {

    private static String testDevice;

    public static void addTestDevice(String deviceIdHash) {
        // Keeps only the latest hash; the SDK's addTestDevice adds each one to a set.
        testDevice = deviceIdHash;
    }
}
