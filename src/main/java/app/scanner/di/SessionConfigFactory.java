/*
 * Supplies a BeaconScanPipelineF through the module's provideSecureUseCase, giving it a ScanInput
 * and a ScanFilterSource from the two providers and refusing null.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineF;
import app.beacon.scan.ScanInput;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanfilter.ScanFilterSource;

public final class SessionConfigFactory implements Factory<BeaconScanPipelineF> {
  private final UseCaseModule module;

  private final Provider<ScanInput> inputProvider;

  private final Provider<ScanFilterSource> filterProvider;

  public SessionConfigFactory(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public BeaconScanPipelineF get() {
    // In ScannerComponent this pipeline is the last argument passed to ScannerServiceFactory, so
    // it is fetched after all the other pipelines there. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSecureUseCase(inputProvider.get(), filterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BeaconScanPipelineF> create(
      UseCaseModule module,
      Provider<ScanInput> inputProvider,
      Provider<ScanFilterSource> filterProvider) {
    return new SessionConfigFactory(module, inputProvider, filterProvider);
  }
}
