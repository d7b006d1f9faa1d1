/*
 * Dagger members injector that keeps one Provider per injected field. On injectMembers it asks
 * each provider for a value and writes it straight into the factory's public fields. Every call to
 * injectMembers calls get() again on all three providers, so whether the factory receives shared
 * or fresh instances depends on how those providers are scoped.
 */
package injectors;

import ble.BleScanner;
import com.estimote.scanning_sdk.api.EstimoteBluetoothScannerFactory;
import dagger.MembersInjector;
import javax.inject.Provider;
import packets.ScanResultHandler;
import usecases.ScanUseCases;

/**
 * Injects the scan use cases, the scan result handler and the BLE scanner into an
 * EstimoteBluetoothScannerFactory.
 */
public final class ScannerFactoryMembers implements MembersInjector<EstimoteBluetoothScannerFactory> {
  private final Provider<ScanUseCases> scanUseCasesProvider;

  private final Provider<ScanResultHandler> scanResultHandlerProvider;

  private final Provider<BleScanner> bleScannerProvider;

  public ScannerFactoryMembers(
      Provider<ScanUseCases> scanUseCasesProvider,
      Provider<ScanResultHandler> scanResultHandlerProvider,
      Provider<BleScanner> bleScannerProvider) {
    this.scanUseCasesProvider = scanUseCasesProvider;
    this.scanResultHandlerProvider = scanResultHandlerProvider;
    this.bleScannerProvider = bleScannerProvider;
  }

  /**
   * This static entry point only wraps the three providers. No provider is asked for a value until
   * injectMembers runs.
   */
  public static MembersInjector<EstimoteBluetoothScannerFactory> create(
      Provider<ScanUseCases> scanUseCasesProvider,
      Provider<ScanResultHandler> scanResultHandlerProvider,
      Provider<BleScanner> bleScannerProvider) {
    return new ScannerFactoryMembers(scanUseCasesProvider, scanResultHandlerProvider, bleScannerProvider);
  }

  @Override
  public void injectMembers(EstimoteBluetoothScannerFactory instance) {
    instance.scanUseCases = scanUseCasesProvider.get();
    instance.scanResultHandler = scanResultHandlerProvider.get();
    instance.bleScanner = bleScannerProvider.get();
  }
}
