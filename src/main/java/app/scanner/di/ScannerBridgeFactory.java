/*
 * Supplies the ResultSource from the ScanFilterModule's no-argument provideScanSettingsProvider.
 */
package app.scanner.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import results.ResultSource;

public final class ScannerBridgeFactory implements Factory<ResultSource> {
  private final ScanFilterModule scanModule;

  public ScannerBridgeFactory(ScanFilterModule scanModule) {
    this.scanModule = scanModule;
  }

  @Override
  public ResultSource get() {
    // A null ResultSource throws NullPointerException. In ScannerComponent the cached value feeds
    // both the ScanSource and BleScanner factories.
    return Preconditions.checkNotNull(
        scanModule.provideScanSettingsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResultSource> create(ScanFilterModule scanModule) {
    return new ScannerBridgeFactory(scanModule);
  }
}
