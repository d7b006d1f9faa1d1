// Stand-in for the Estimote core SDK 1.x packet scanner base (internal, renamed, not on Maven
// Central): a scanner of one packet type, which hands each packet of its type that its ScannerGroup
// receives to its callback, with the time it was seen.
package scanners;

import scanconfig.ScannerConfig;

public abstract class PacketSource<T> {
    public interface Callback<T> {
        void onDetected(T packet, long timestamp);
    }

    private final Class<T> type;
    protected final ScannerConfig config;
    private final Callback<T> callback;

    protected PacketSource(Class<T> type, ScannerConfig config, Callback<T> callback) {
        this.type = type;
        this.config = config;
        this.callback = callback;
    }

    void offer(Object packet, long timestamp) {
        if (type.isInstance(packet))
            callback.onDetected(type.cast(packet), timestamp);
    }
}
