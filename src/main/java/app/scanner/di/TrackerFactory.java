/*
 * Supplies a BeaconScanPipelineAntennaN by passing a ScanInput, a ScanFilterSource and an
 * AntennaBiasCorrection, each from its own provider, to the module's provideIBeaconUseCase. Unlike
 * the two-input pipeline factories, it also takes the bias correction, which in ScannerComponent
 * is one cached value shared with two other pipeline factories.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineAntennaN;
import app.beacon.scan.ScanInput;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import antenna.AntennaBiasCorrection;
import scanfilter.ScanFilterSource;

public final class TrackerFactory implements Factory<BeaconScanPipelineAntennaN> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  /**
   * Provider of the AntennaBiasCorrection, the third argument to the module call.
   */
  private final Provider<AntennaBiasCorrection> settingsProvider;

  public TrackerFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider,
      Provider<AntennaBiasCorrection> settingsProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public BeaconScanPipelineAntennaN get() {
    // Providers are asked in argument order: input, filter source, then bias correction. A null
    // pipeline throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideIBeaconUseCase(
            inputProvider.get(), filterProvider.get(), settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineAntennaN> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider,
      Provider<AntennaBiasCorrection> settingsProvider) {
    return new TrackerFactory(module, inputProvider, filterProvider, settingsProvider);
  }
}
