/*
 * Gathers fifteen beacon scan pipelines and the telemetry merger holder into one ScanUseCases. It
 * fetches each from its own provider and passes them all to ScanUseCaseCombiner's
 * combineScanUseCases. The constructor and create only store the providers, and nothing is fetched
 * until get. Each call to get asks every provider again and calls the combiner once, so whether
 * repeated calls share pipelines depends on the providers passed in. ScannerComponent passes
 * DoubleCheck wrappers and also caches this factory, so get runs at most once per component.
 */
package app.scanner.di;

import app.beacon.scan.BeaconScanPipelineA;
import app.beacon.scan.BeaconScanPipelineAntenna;
import app.beacon.scan.BeaconScanPipelineAntennaD;
import app.beacon.scan.BeaconScanPipelineAntennaN;
import app.beacon.scan.BeaconScanPipelineB;
import app.beacon.scan.BeaconScanPipelineC;
import app.beacon.scan.BeaconScanPipelineE;
import app.beacon.scan.BeaconScanPipelineF;
import app.beacon.scan.BeaconScanPipelineG;
import app.beacon.scan.BeaconScanPipelineH;
import app.beacon.scan.BeaconScanPipelineI;
import app.beacon.scan.BeaconScanPipelineJ;
import app.beacon.scan.BeaconScanPipelineK;
import app.beacon.scan.BeaconScanPipelineL;
import app.beacon.scan.BeaconScanPipelineM;
import app.beacon.scan.TelemetryMergerHolder;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import usecases.ScanUseCases;

public final class ScannerServiceFactory implements Factory<ScanUseCases> {
  /**
   * The module whose combineScanUseCases receives all sixteen values. Replacing it changes how
   * they are combined but not what is fetched.
   */
  private final ScanUseCaseCombiner scanModule;

  /**
   * Each provider field supplies one argument of combineScanUseCases, and the field types are all
   * distinct, so this set of fields lists everything the combined ScanUseCases depends on.
   */
  private final Provider<BeaconScanPipelineAntennaN> configProvider;

  private final Provider<BeaconScanPipelineA> clientProvider;

  private final Provider<BeaconScanPipelineAntenna> clientFactoryProvider;

  private final Provider<BeaconScanPipelineC> proximityProvider;

  private final Provider<BeaconScanPipelineB> resultProvider;

  private final Provider<BeaconScanPipelineE> stateProvider;

  private final Provider<BeaconScanPipelineM> registryProvider;

  private final Provider<BeaconScanPipelineAntennaD> callbackProvider;

  private final Provider<BeaconScanPipelineG> serviceClientProvider;

  private final Provider<BeaconScanPipelineH> holderProvider;

  private final Provider<BeaconScanPipelineI> resolverProvider;

  private final Provider<BeaconScanPipelineJ> bridgeProvider;

  private final Provider<BeaconScanPipelineK> settingsProvider;

  private final Provider<BeaconScanPipelineL> bleProvider;

  /**
   * The only input that is not a BeaconScanPipeline type. In ScannerComponent it is built from a
   * TelemetryMerger by ConfigFactory.
   */
  private final Provider<TelemetryMergerHolder> storeProvider;

  private final Provider<BeaconScanPipelineF> scannerServiceProvider;

  /**
   * Stores the providers without calling get, so constructing this factory builds nothing. The
   * parameters follow the same order as the arguments of combineScanUseCases.
   */
  public ScannerServiceFactory(
      ScanUseCaseCombiner scanModule,
      Provider<BeaconScanPipelineAntennaN> configProvider,
      Provider<BeaconScanPipelineA> clientProvider,
      Provider<BeaconScanPipelineAntenna> clientFactoryProvider,
      Provider<BeaconScanPipelineC> proximityProvider,
      Provider<BeaconScanPipelineB> resultProvider,
      Provider<BeaconScanPipelineE> stateProvider,
      Provider<BeaconScanPipelineM> registryProvider,
      Provider<BeaconScanPipelineAntennaD> callbackProvider,
      Provider<BeaconScanPipelineG> serviceClientProvider,
      Provider<BeaconScanPipelineH> holderProvider,
      Provider<BeaconScanPipelineI> resolverProvider,
      Provider<BeaconScanPipelineJ> bridgeProvider,
      Provider<BeaconScanPipelineK> settingsProvider,
      Provider<BeaconScanPipelineL> bleProvider,
      Provider<TelemetryMergerHolder> storeProvider,
      Provider<BeaconScanPipelineF> scannerServiceProvider) {
    this.scanModule = scanModule;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.clientFactoryProvider = clientFactoryProvider;
    this.proximityProvider = proximityProvider;
    this.resultProvider = resultProvider;
    this.stateProvider = stateProvider;
    this.registryProvider = registryProvider;
    this.callbackProvider = callbackProvider;
    this.serviceClientProvider = serviceClientProvider;
    this.holderProvider = holderProvider;
    this.resolverProvider = resolverProvider;
    this.bridgeProvider = bridgeProvider;
    this.settingsProvider = settingsProvider;
    this.bleProvider = bleProvider;
    this.storeProvider = storeProvider;
    this.scannerServiceProvider = scannerServiceProvider;
  }

  @Override
  public ScanUseCases get() {
    // Java evaluates these arguments left to right, so the providers are asked in the listed
    // order, from configProvider to scannerServiceProvider. If one throws, for instance on its own
    // null check, the later ones are not asked and the combiner is not called. For example, a null
    // from the holder's module stops at storeProvider and leaves scannerServiceProvider unfetched.
    // A null ScanUseCases throws NullPointerException.
    return Preconditions.checkNotNull(
        scanModule.combineScanUseCases(
            configProvider.get(),
            clientProvider.get(),
            clientFactoryProvider.get(),
            proximityProvider.get(),
            resultProvider.get(),
            stateProvider.get(),
            registryProvider.get(),
            callbackProvider.get(),
            serviceClientProvider.get(),
            holderProvider.get(),
            resolverProvider.get(),
            bridgeProvider.get(),
            settingsProvider.get(),
            bleProvider.get(),
            storeProvider.get(),
            scannerServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry used by ScannerComponent. It takes the same parameter order as the constructor
   * and passes everything to it unchanged.
   */
  public static Factory<ScanUseCases> create(
      ScanUseCaseCombiner scanModule,
      Provider<BeaconScanPipelineAntennaN> configProvider,
      Provider<BeaconScanPipelineA> clientProvider,
      Provider<BeaconScanPipelineAntenna> clientFactoryProvider,
      Provider<BeaconScanPipelineC> proximityProvider,
      Provider<BeaconScanPipelineB> resultProvider,
      Provider<BeaconScanPipelineE> stateProvider,
      Provider<BeaconScanPipelineM> registryProvider,
      Provider<BeaconScanPipelineAntennaD> callbackProvider,
      Provider<BeaconScanPipelineG> serviceClientProvider,
      Provider<BeaconScanPipelineH> holderProvider,
      Provider<BeaconScanPipelineI> resolverProvider,
      Provider<BeaconScanPipelineJ> bridgeProvider,
      Provider<BeaconScanPipelineK> settingsProvider,
      Provider<BeaconScanPipelineL> bleProvider,
      Provider<TelemetryMergerHolder> storeProvider,
      Provider<BeaconScanPipelineF> scannerServiceProvider) {
    return new ScannerServiceFactory(
        scanModule,
        configProvider,
        clientProvider,
        clientFactoryProvider,
        proximityProvider,
        resultProvider,
        stateProvider,
        registryProvider,
        callbackProvider,
        serviceClientProvider,
        holderProvider,
        resolverProvider,
        bridgeProvider,
        settingsProvider,
        bleProvider,
        storeProvider,
        scannerServiceProvider);
  }
}
