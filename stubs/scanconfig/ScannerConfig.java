// Stand-in for the Estimote core SDK 1.x per-scanner configuration (internal, renamed, not on Maven
// Central), built by ScannerConfigBuilder: its cache strategy and scan duration (ms, 0 = the
// default cycle). Without a radio neither changes what the stand-in scanners pass on.
package scanconfig;

public final class ScannerConfig {
    public final CacheStrategy cacheStrategy;
    public final int durationMillis;

    ScannerConfig(CacheStrategy cacheStrategy, int durationMillis) {
        this.cacheStrategy = cacheStrategy;
        this.durationMillis = durationMillis;
    }
}
