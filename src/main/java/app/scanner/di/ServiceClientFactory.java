/*
 * Supplies the ScanFilterSource by taking a ScanControl from its provider and passing it to the
 * module's provideScanFilterSource.
 */
package app.scanner.di;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import scanfilter.ScanControl;
import scanfilter.ScanFilterSource;

public final class ServiceClientFactory implements Factory<ScanFilterSource> {
  private final UseCaseModule module;

  private final Provider<ScanControl> serviceProvider;

  public ServiceClientFactory(
      UseCaseModule module, Provider<ScanControl> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ScanFilterSource get() {
    // In ScannerComponent the result is cached and handed to every pipeline factory, so a null
    // here, which throws NullPointerException, blocks all of them.
    return Preconditions.checkNotNull(
        module.provideScanFilterSource(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ScanFilterSource> create(
      UseCaseModule module, Provider<ScanControl> serviceProvider) {
    return new ServiceClientFactory(module, serviceProvider);
  }
}
