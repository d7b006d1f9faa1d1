// Stand-in for the Estimote core SDK 1.x scanner configuration builder (internal, renamed, not on
// Maven Central).
package scanconfig;

public class ScannerConfigBuilder {
    private final CacheStrategy cacheStrategy;
    private int durationMillis;

    public ScannerConfigBuilder(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public ScannerConfigBuilder setDuration(int durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    public ScannerConfig build() {
        return new ScannerConfig(cacheStrategy, durationMillis);
    }
}
