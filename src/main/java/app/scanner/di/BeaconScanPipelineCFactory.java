/*
 * Keeps the module and two providers. Every get() draws a fresh value from each provider and hands
 * both to the module method. The result is returned directly and not stored, so repeated calls
 * rebuild it each time.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineC;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

/**
 * Supplies BeaconScanPipelineC from provideMeshUseCase. Its inputs are the shared scan input and filter source.
 */
public final class BeaconScanPipelineCFactory implements Factory<BeaconScanPipelineC> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public BeaconScanPipelineCFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineC get() {
    // Arguments are evaluated left to right, input first. A null return from the module makes
    // checkNotNull throw NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideMeshUseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineC> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new BeaconScanPipelineCFactory(module, inputProvider, filterProvider);
  }
}
