/*
 * Builds and wires the whole scanning object graph from seven modules and injects it into two
 * entry points, a Bluetooth scanner factory and a packet provider service. The Builder collects
 * the modules, requiring three and defaulting the rest. The private constructor then runs
 * initialize, which creates one factory per type, wraps each in DoubleCheck so its value is built
 * once per component on first get, and chains them so each provider receives the providers it
 * depends on. Initialize itself calls get on none of these providers; values are built on first
 * get and reused after that.
 */
package app.scanner.di;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;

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
import app.beacon.scan.ScanInput;
import app.beacon.scan.TelemetryMergerHolder;

import packets.PacketServiceMembers;
import packets.ScanResultHandler;
import telemetry.TelemetryMerger;
import com.estimote.scanning_sdk.api.EstimoteBluetoothScannerFactory;
import com.estimote.scanning_sdk.dagger.BluetoothModule;
import com.estimote.scanning_sdk.packet_provider.service.PacketProviderWrapperService;
import filtering.FilterListProvider;
import javax.inject.Provider;
import ble.BleScanner;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import injectors.ScannerFactoryMembers;
import usecases.ScanUseCases;
import antenna.AntennaBiasCorrection;
import scanfilter.ScanControl;
import scanfilter.ScanFilterSource;
import scanning.ScanSource;
import scanning.Scanner;
import results.ResultSource;

import java.util.List;

public final class ScannerComponent implements ScannerComponent2 {
  /**
   * Each provider field is a DoubleCheck wrapper set once in initialize, so within one component
   * every consumer of a type receives the same instance.
   */
  private Provider<BluetoothManager> bluetoothManagerProvider;

  private Provider<BluetoothAdapter> bluetoothAdapterProvider;

  private Provider<Scanner> scannerProvider;

  private Provider<ResultSource> scannerModuleProvider;

  private Provider<FilterListProvider<? extends List<ScanFilter>>> scanFiltersProvider;

  private Provider<ScanSource> scanSettingsProvider;

  /**
   * The inputProvider and filterProvider values are passed to every BeaconScanPipeline factory, so
   * all pipelines share one ScanInput and one ScanFilterSource.
   */
  private Provider<ScanInput> inputProvider;

  private Provider<ScanControl> serviceProvider;

  private Provider<ScanFilterSource> filterProvider;

  /**
   * Passed only to TrackerFactory, BeaconScanPipelineAntennaFactory and
   * BeaconScanPipelineAntennaDFactory.
   */
  private Provider<AntennaBiasCorrection> trackerProvider;

  private Provider<BeaconScanPipelineAntennaN> configProvider;

  private Provider<BeaconScanPipelineA> clientProvider;

  private Provider<BeaconScanPipelineAntenna> clientFactoryProvider;

  private Provider<BeaconScanPipelineC> proximityProvider;

  private Provider<BeaconScanPipelineB> resultProvider;

  private Provider<BeaconScanPipelineE> stateProvider;

  private Provider<BeaconScanPipelineM> registryProvider;

  private Provider<BeaconScanPipelineAntennaD> callbackProvider;

  private Provider<BeaconScanPipelineG> serviceClientProvider;

  private Provider<BeaconScanPipelineH> holderProvider;

  private Provider<BeaconScanPipelineI> resolverProvider;

  private Provider<BeaconScanPipelineJ> bridgeProvider;

  private Provider<BeaconScanPipelineK> settingsProvider;

  private Provider<BeaconScanPipelineL> bleProvider;

  private Provider<TelemetryMerger> adapterProvider;

  private Provider<TelemetryMergerHolder> storeProvider;

  private Provider<BeaconScanPipelineF> scannerServiceProvider;

  /**
   * The combined ScanUseCases and the ScanResultHandler go to both members injectors, so both
   * entry points receive the same instances.
   */
  private Provider<ScanUseCases> scanServiceProvider;

  private Provider<ScanResultHandler> scanModuleProvider;

  private Provider<BleScanner> scanManagerProvider;

  /**
   * Built from the cached providers at the end of initialize and used by the two register methods.
   */
  private MembersInjector<EstimoteBluetoothScannerFactory> scannerFactoryMembers;

  private MembersInjector<PacketProviderWrapperService> packetServiceMembers;

  /**
   * Entry point for creating a component. Builder.build decides which modules must be set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create call captures the current value of the provider fields passed
   * to it, so a provider must be assigned before any line that uses it, or its consumer would hold
   * null. For example, bluetoothAdapterProvider is assigned after bluetoothManagerProvider because
   * BluetoothAdapterFactory takes it.
   */
  private void initialize(final Builder builder) {
    this.bluetoothManagerProvider =
        DoubleCheck.provider(BluetoothManagerFactory.create(builder.bluetoothModule));
    this.bluetoothAdapterProvider =
        DoubleCheck.provider(
            BluetoothAdapterFactory.create(builder.bluetoothModule, bluetoothManagerProvider));
    // The Scanner here and the BleScanner further down share the one cached BluetoothAdapter.
    this.scannerProvider =
        DoubleCheck.provider(ScannerFactory.create(builder.bluetoothModule, bluetoothAdapterProvider));
    this.scannerModuleProvider =
        DoubleCheck.provider(ScannerBridgeFactory.create(builder.scanModule));
    this.scanFiltersProvider = DoubleCheck.provider(ScanFiltersFactory.create(builder.scanModule));
    // The ScanSource takes the Scanner, the ResultSource and the scan filters, so those three
    // providers must be assigned first.
    this.scanSettingsProvider =
        DoubleCheck.provider(
            ScanSourceFactory.create(
                builder.serviceModule, scannerProvider, scannerModuleProvider, scanFiltersProvider));
    this.inputProvider =
        DoubleCheck.provider(ProviderFactory.create(builder.serviceModule, scanSettingsProvider));
    // The ScanControl feeds the ScanFilterSource, which every pipeline factory below also takes.
    this.serviceProvider = DoubleCheck.provider(ServiceHolderFactory.create(builder.appModule));
    this.filterProvider = DoubleCheck.provider(ServiceClientFactory.create(builder.appModule, serviceProvider));
    this.trackerProvider = DoubleCheck.provider(ResolverFactory.create(builder.serviceModule));
    this.configProvider =
        DoubleCheck.provider(
            TrackerFactory.create(builder.appModule, inputProvider, filterProvider, trackerProvider));
    // From here on, each pipeline factory takes the shared input and filter providers. The three
    // Antenna-typed ones also take trackerProvider.
    this.clientProvider =
        DoubleCheck.provider(BeaconScanPipelineAFactory.create(builder.appModule, inputProvider, filterProvider));
    this.clientFactoryProvider =
        DoubleCheck.provider(
            BeaconScanPipelineAntennaFactory.create(builder.appModule, inputProvider, filterProvider, trackerProvider));
    this.proximityProvider =
        DoubleCheck.provider(BeaconScanPipelineCFactory.create(builder.appModule, inputProvider, filterProvider));
    this.resultProvider =
        DoubleCheck.provider(BeaconScanPipelineBFactory.create(builder.appModule, inputProvider, filterProvider));
    this.stateProvider =
        DoubleCheck.provider(BeaconScanPipelineEFactory.create(builder.appModule, inputProvider, filterProvider));
    this.registryProvider =
        DoubleCheck.provider(ServiceStateFactory.create(builder.appModule, inputProvider, filterProvider));
    this.callbackProvider =
        DoubleCheck.provider(
            BeaconScanPipelineAntennaDFactory.create(builder.appModule, inputProvider, filterProvider, trackerProvider));
    this.serviceClientProvider =
        DoubleCheck.provider(ScanSettingsFactory.create(builder.appModule, inputProvider, filterProvider));
    this.holderProvider = DoubleCheck.provider(ScanCallbackFactory.create(builder.appModule, inputProvider, filterProvider));
    this.resolverProvider =
        DoubleCheck.provider(BeaconRegistryFactory.create(builder.appModule, inputProvider, filterProvider));
    this.bridgeProvider =
        DoubleCheck.provider(ProximityFactory.create(builder.appModule, inputProvider, filterProvider));
    this.settingsProvider =
        DoubleCheck.provider(ScanStateFactory.create(builder.appModule, inputProvider, filterProvider));
    this.bleProvider =
        DoubleCheck.provider(ScanResultFactory.create(builder.appModule, inputProvider, filterProvider));
    // The TelemetryMerger must be assigned before storeProvider because ConfigFactory builds the
    // holder from it.
    this.adapterProvider = DoubleCheck.provider(ClientFactory.create(builder.appModule));
    this.storeProvider = DoubleCheck.provider(ConfigFactory.create(builder.appModule, adapterProvider));
    this.scannerServiceProvider =
        DoubleCheck.provider(SessionConfigFactory.create(builder.appModule, inputProvider, filterProvider));
    // The combiner needs all sixteen pipeline and holder providers, so it is assigned after the
    // last of them. Each argument has a distinct type, so a misordered argument fails to compile.
    this.scanServiceProvider =
        DoubleCheck.provider(
            ScannerServiceFactory.create(
                builder.filterModule,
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
                scannerServiceProvider));
    // The ScanResultHandler and the BleScanner use modules that Builder may have defaulted. The
    // BleScanner reuses the cached adapter and ResultSource.
    this.scanModuleProvider = DoubleCheck.provider(ServiceFactory.create(builder.configModule));
    this.scanManagerProvider =
        DoubleCheck.provider(
            ScanManagerFactory.create(builder.utilModule, bluetoothAdapterProvider, scannerModuleProvider));
    // Both injectors are created last, after every provider they take has been assigned.
    this.scannerFactoryMembers =
        ScannerFactoryMembers.create(scanServiceProvider, scanModuleProvider, scanManagerProvider);
    this.packetServiceMembers = PacketServiceMembers.create(scanModuleProvider, scanServiceProvider);
  }

  @Override
  public void registerBluetoothScannerFactory(EstimoteBluetoothScannerFactory factory) {
    scannerFactoryMembers.injectMembers(factory);
  }

  @Override
  public void registerPacketProviderService(PacketProviderWrapperService service) {
    packetServiceMembers.injectMembers(service);
  }

  /**
   * Private, so components come only from Builder.build, which ensures every module field is
   * non-null before initialize reads them.
   */
  private ScannerComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Collects the seven modules. Each setter returns the builder for chaining.
   */
  public static final class Builder {
    private BluetoothModule bluetoothModule;

    private ScanFilterModule scanModule;

    private ScannerConfigModule serviceModule;

    private UseCaseModule appModule;

    private ScanUseCaseCombiner filterModule;

    private ScanCallbackModule configModule;

    private BleScannerModule utilModule;

    private Builder() {}

    public Builder bluetoothModule(BluetoothModule bluetoothModule) {
      // Each setter rejects null at once with NullPointerException, so a null module fails at the
      // call that passed it rather than in build.
      this.bluetoothModule = Preconditions.checkNotNull(bluetoothModule);
      return this;
    }

    public Builder scanModule(ScanFilterModule scanModule) {
      this.scanModule = Preconditions.checkNotNull(scanModule);
      return this;
    }

    public Builder serviceModule(ScannerConfigModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder appModule(UseCaseModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder filterModule(ScanUseCaseCombiner filterModule) {
      this.filterModule = Preconditions.checkNotNull(filterModule);
      return this;
    }

    public Builder configModule(ScanCallbackModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public Builder utilModule(BleScannerModule utilModule) {
      this.utilModule = Preconditions.checkNotNull(utilModule);
      return this;
    }

    /**
     * Requires the Bluetooth, scan filter and scanner config modules and throws
     * IllegalStateException naming the first one missing. The other four are created with their
     * no-argument constructors when unset. Defaults are written into the builder, so a second
     * build reuses the same module instances in a new component.
     */
    public ScannerComponent2 build() {
      if (bluetoothModule == null) {
        throw new IllegalStateException(BluetoothModule.class.getCanonicalName() + " must be set");
      }
      if (scanModule == null) {
        throw new IllegalStateException(
            ScanFilterModule.class.getCanonicalName() + " must be set");
      }
      if (serviceModule == null) {
        throw new IllegalStateException(
            ScannerConfigModule.class.getCanonicalName() + " must be set");
      }
      // From here on, a missing module is not an error.
      if (appModule == null) {
        this.appModule = new UseCaseModule();
      }
      if (filterModule == null) {
        this.filterModule = new ScanUseCaseCombiner();
      }
      if (configModule == null) {
        this.configModule = new ScanCallbackModule();
      }
      if (utilModule == null) {
        this.utilModule = new BleScannerModule();
      }
      return new ScannerComponent(this);
    }
  }
}
