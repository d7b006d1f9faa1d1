/*
 * Supplies a BeaconScanPipelineK from the module's provideTelemetryBV1UseCase, using a ScanInput
 * and a ScanFilterSource pulled from its providers.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineK;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

public final class ScanStateFactory implements Factory<BeaconScanPipelineK> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public ScanStateFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineK get() {
    // The argument order matches the module method's parameters, input first and filter source
    // second. Because the two provider types differ, swapping them at construction fails to
    // compile. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTelemetryBV1UseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineK> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new ScanStateFactory(module, inputProvider, filterProvider);
  }
}
