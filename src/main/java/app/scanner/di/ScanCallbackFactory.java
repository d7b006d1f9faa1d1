/*
 * Supplies a BeaconScanPipelineH by passing a ScanInput and a ScanFilterSource from its providers
 * to the module's provideTelemetryAV1UseCase, failing on a null result.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineH;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

public final class ScanCallbackFactory implements Factory<BeaconScanPipelineH> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public ScanCallbackFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineH get() {
    // Each call asks both providers afresh. The sharing of those two objects between pipelines
    // comes from the DoubleCheck wrappers ScannerComponent puts around them, not from this class.
    // Null throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTelemetryAV1UseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineH> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new ScanCallbackFactory(module, inputProvider, filterProvider);
  }
}
