/*
 * Supplies the BleScanner by combining a BluetoothAdapter and a ResultSource from their providers
 * in the BleScannerModule's createBleScanner. In ScannerComponent both inputs are cached instances
 * that are also used elsewhere: the adapter by the Scanner factory and the ResultSource by the
 * ScanSource factory.
 */
package app.scanner.di;

import android.bluetooth.BluetoothAdapter;

import ble.BleScanner;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import results.ResultSource;

public final class ScanManagerFactory implements Factory<BleScanner> {
  private final BleScannerModule module;

  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  private final Provider<ResultSource> scannerProvider;

  public ScanManagerFactory(
      BleScannerModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<ResultSource> scannerProvider) {
    this.module = module;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.scannerProvider = scannerProvider;
  }

  @Override
  public BleScanner get() {
    // The adapter is fetched first, so it, and its BluetoothManager, is built before the
    // ResultSource. A null scanner throws NullPointerException.
    return Preconditions.checkNotNull(
        module.createBleScanner(bluetoothAdapterProvider.get(), scannerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BleScanner> create(
      BleScannerModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<ResultSource> scannerProvider) {
    return new ScanManagerFactory(module, bluetoothAdapterProvider, scannerProvider);
  }
}
