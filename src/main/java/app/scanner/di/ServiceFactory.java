/*
 * Supplies the ScanResultHandler from the ScanCallbackModule's no-argument
 * provideScanResultHandler.
 */
package app.scanner.di;

import packets.ScanResultHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<ScanResultHandler> {
  private final ScanCallbackModule module;

  public ServiceFactory(ScanCallbackModule module) {
    this.module = module;
  }

  @Override
  public ScanResultHandler get() {
    // A null handler throws NullPointerException. ScannerComponent passes the cached handler to
    // both members injectors.
    return Preconditions.checkNotNull(
        module.provideScanResultHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ScanResultHandler> create(ScanCallbackModule module) {
    return new ServiceFactory(module);
  }
}
