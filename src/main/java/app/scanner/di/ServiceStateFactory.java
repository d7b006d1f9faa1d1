/*
 * Supplies a BeaconScanPipelineM by passing a ScanInput and a ScanFilterSource from its providers
 * to the module's provideUwbUseCase, rejecting a null pipeline.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineM;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

public final class ServiceStateFactory implements Factory<BeaconScanPipelineM> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public ServiceStateFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineM get() {
    // Both providers are queried on each call, input first. In ScannerComponent they are
    // DoubleCheck wrappers, so this pipeline sees the same input and filter source as every other
    // pipeline. Null throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideUwbUseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineM> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new ServiceStateFactory(module, inputProvider, filterProvider);
  }
}
