package tid.sktelecom.ssolib.common;

/**
 * Times the SDK's calls and token syncs for the log: a call runs from track to its end (stop, also
 * when its result is sent); a sync from startTracking to stopTracking.
 */
public class CallTracker {

    private static String packageName;
    private static long callStart;
    private static long syncStart;
    private static int calls;

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static synchronized void track() {
        calls++;
        callStart = System.currentTimeMillis();
    }

    public static synchronized void stop() {
        if (callStart > 0) {
            Logger.debug("CallTracker", packageName + " call " + calls + ": " + (System.currentTimeMillis() - callStart) + " ms");
            callStart = 0;
        }
    }

    public static synchronized void startTracking() {
        syncStart = System.currentTimeMillis();
    }

    public static void setExpectedCount(int syncType, int count) {
        Logger.debug("CallTracker", packageName + " sync " + syncType + " waits for " + count + " apps");
    }

    public static synchronized void stopTracking() {
        Logger.debug("CallTracker", packageName + " sync: " + (System.currentTimeMillis() - syncStart) + " ms");
    }
}
