/*
 * Keeps the module and three providers. Each get() draws one value from every provider and passes
 * them to the module method, which therefore runs afresh on every call. The bias correction is
 * fetched last, after the scan input and filter source.
 */
package app.scanner.di;

import antenna.AntennaBiasCorrection;
import app.beacon.scan.BeaconScanPipelineAntennaD;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

/**
 * Supplies BeaconScanPipelineAntennaD from provideMirrorUseCase. Besides scan input and filter source, this also takes the
 * AntennaBiasCorrection binding.
 */
public final class BeaconScanPipelineAntennaDFactory implements Factory<BeaconScanPipelineAntennaD> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  private final Provider<AntennaBiasCorrection> biasProvider;

  public BeaconScanPipelineAntennaDFactory(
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
  public BeaconScanPipelineAntennaD get() {
    // Providers are called only here, never in the constructor or create(), so building the
    // factory touches none of its inputs. A null result ends in NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(
        module.provideMirrorUseCase(inputProvider.get(), filterProvider.get(), biasProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point, equivalent to calling the constructor.
   */
  public static Factory<BeaconScanPipelineAntennaD> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider,
      Provider<AntennaBiasCorrection> biasProvider) {
    return new BeaconScanPipelineAntennaDFactory(module, inputProvider, filterProvider, biasProvider);
  }
}
