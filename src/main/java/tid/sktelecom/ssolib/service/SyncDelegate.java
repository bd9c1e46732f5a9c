package tid.sktelecom.ssolib.service;

/**
 * Told when a token sync is over: its type, the last app's result and the tokens it gave.
 */
public interface SyncDelegate {

    void syncStatus(int syncType, boolean status, String[] value);
}
