/*
 * Supplies a Scanner by passing a BluetoothAdapter from its provider to the BluetoothModule's b
 * method.
 */
package app.scanner.di;

import android.bluetooth.BluetoothAdapter;

import com.estimote.scanning_sdk.dagger.BluetoothModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import scanning.Scanner;

public final class ScannerFactory implements Factory<Scanner> {
  private final BluetoothModule module;

  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  public ScannerFactory(
      BluetoothModule module, Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    this.module = module;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
  }

  @Override
  public Scanner get() {
    // Unlike BluetoothAdapterFactory, this result is null-checked, and a null throws
    // NullPointerException. When the providers are cached, fetching the adapter here also builds
    // it, and its BluetoothManager, on first use.
    return Preconditions.checkNotNull(
        module.b(bluetoothAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scanner> create(
      BluetoothModule module, Provider<BluetoothAdapter> bluetoothAdapterProvider) {
    return new ScannerFactory(module, bluetoothAdapterProvider);
  }
}
