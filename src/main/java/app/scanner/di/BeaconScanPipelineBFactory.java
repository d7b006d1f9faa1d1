/*
 * Holds the module and two providers. Each get() asks both providers for a value and passes the
 * pair to the module method, returning whatever it builds. No instance is kept, so every call runs
 * the module method again.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineB;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

/**
 * Supplies BeaconScanPipelineB from provideConnectivityUseCase. Its inputs are the shared scan input and filter source.
 */
public final class BeaconScanPipelineBFactory implements Factory<BeaconScanPipelineB> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public BeaconScanPipelineBFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineB get() {
    // Scan input is fetched before the filter source. A null from the module raises
    // NullPointerException with the message below rather than returning null.
    return Preconditions.checkNotNull(
        module.provideConnectivityUseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineB> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new BeaconScanPipelineBFactory(module, inputProvider, filterProvider);
  }
}
