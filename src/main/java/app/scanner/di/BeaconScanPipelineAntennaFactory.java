/*
 * Stores the module and three providers. Every get() fetches the scan input, filter source and
 * bias correction in that order and gives them to the module method, so no result is kept between
 * calls.
 */
package app.scanner.di;

import antenna.AntennaBiasCorrection;
import app.beacon.scan.BeaconScanPipelineAntenna;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

/**
 * Supplies BeaconScanPipelineAntenna from provideLocationUseCase. Besides scan input and filter source, this also takes the
 * AntennaBiasCorrection binding.
 */
public final class BeaconScanPipelineAntennaFactory implements Factory<BeaconScanPipelineAntenna> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  private final Provider<AntennaBiasCorrection> biasProvider;

  public BeaconScanPipelineAntennaFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider,
      Provider<AntennaBiasCorrection> biasProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
    this.biasProvider = biasProvider;
  }

  @Override
  public BeaconScanPipelineAntenna get() {
    // The providers are only queried here, not at construction, so the factory can exist before
    // its inputs can be built. A null from the module becomes a NullPointerException with the text
    // below.
    return Preconditions.checkNotNull(
        module.provideLocationUseCase(inputProvider.get(), filterProvider.get(), biasProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation path, the same as calling the constructor.
   */
  public static Factory<BeaconScanPipelineAntenna> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider,
      Provider<AntennaBiasCorrection> biasProvider) {
    return new BeaconScanPipelineAntennaFactory(module, inputProvider, filterProvider, biasProvider);
  }
}
