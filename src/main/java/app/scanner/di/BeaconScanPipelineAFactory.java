/*
 * Holds the module and two providers. On each get() it pulls one value from each provider, hands
 * both to the module method and returns its result. Nothing is cached, so repeated get() calls
 * rerun the module method.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineA;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

/**
 * Supplies BeaconScanPipelineA from provideEddystoneUidUseCase. Its inputs are the shared scan input and filter source.
 */
public final class BeaconScanPipelineAFactory implements Factory<BeaconScanPipelineA> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public BeaconScanPipelineAFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineA get() {
    // Providers are read left to right, input first. If the module returns null, this throws
    // NullPointerException with the message below instead of passing null on to callers.
    return Preconditions.checkNotNull(
        module.provideEddystoneUidUseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineA> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new BeaconScanPipelineAFactory(module, inputProvider, filterProvider);
  }
}
