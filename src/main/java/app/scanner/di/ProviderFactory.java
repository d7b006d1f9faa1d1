/*
 * Supplies the ScanInput by taking a ScanSource from its provider and passing it to the
 * ScannerConfigModule's provideScanInput. In ScannerComponent this ScanInput is cached through
 * DoubleCheck and shared by every pipeline factory that takes an input provider.
 */
package app.scanner.di;

import app.beacon.scan.ScanInput;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import scanning.ScanSource;

public final class ProviderFactory implements Factory<ScanInput> {
  private final ScannerConfigModule module;

  private final Provider<ScanSource> serviceProvider;

  public ProviderFactory(
      ScannerConfigModule module, Provider<ScanSource> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ScanInput get() {
    // A null ScanInput throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideScanInput(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ScanInput> create(
      ScannerConfigModule module, Provider<ScanSource> serviceProvider) {
    return new ProviderFactory(module, serviceProvider);
  }
}
