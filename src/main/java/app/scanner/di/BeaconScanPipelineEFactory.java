/*
 * Stores the module and two providers. Each get() obtains the scan input and filter source from
 * them and forwards both to the module method. Nothing is retained between calls, so each call
 * produces whatever the module builds anew.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineE;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

/**
 * Supplies BeaconScanPipelineE from provideNearableUseCase. Its inputs are the shared scan input and filter source.
 */
public final class BeaconScanPipelineEFactory implements Factory<BeaconScanPipelineE> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public BeaconScanPipelineEFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineE get() {
    // Providers are queried only here, input before filter. If the module gives null, a
    // NullPointerException with the text below is thrown.
    return Preconditions.checkNotNull(
        module.provideNearableUseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineE> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new BeaconScanPipelineEFactory(module, inputProvider, filterProvider);
  }
}
