package status;

/**
 * Process-wide state of the directory sync: whether one is running, whether the last one
 * succeeded, whether its error was already shown, and the sync framework's active/pending flags
 * as last seen. Readers that must see a consistent picture synchronize on lock.
 */
public final class SyncStatusFlags {
    public static final Object lock = new Object();

    private static volatile boolean syncing;
    private static volatile boolean syncSuccess = true;
    private static volatile boolean errorShown;
    private static volatile boolean syncActive;
    private static volatile boolean syncPending;

    private SyncStatusFlags() {
    }

    public static boolean isSyncing() {
        return syncing;
    }

    public static void setSyncing(boolean value) {
        synchronized (lock) {
            syncing = value;
        }
    }

    public static void setSyncSuccess(boolean value) {
        synchronized (lock) {
            syncSuccess = value;
        }
    }

    public static void setErrorShown(boolean value) {
        synchronized (lock) {
            errorShown = value;
        }
    }

    public static boolean isSyncActive() {
        return syncActive;
    }

    public static void setSyncActive(boolean value) {
        synchronized (lock) {
            syncActive = value;
        }
    }

    public static boolean isSyncPending() {
        return syncPending;
    }

    public static void setSyncPending(boolean value) {
        synchronized (lock) {
            syncPending = value;
        }
    }
}
