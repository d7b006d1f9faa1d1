/*
 * Supplies a BluetoothAdapter by taking a BluetoothManager from its provider and handing it to the
 * BluetoothModule's a method.
 */
package app.scanner.di;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;

import com.estimote.scanning_sdk.dagger.BluetoothModule;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BluetoothAdapterFactory implements Factory<BluetoothAdapter> {
  private final BluetoothModule module;

  private final Provider<BluetoothManager> bluetoothManagerProvider;

  public BluetoothAdapterFactory(
      BluetoothModule module, Provider<BluetoothManager> bluetoothManagerProvider) {
    this.module = module;
    this.bluetoothManagerProvider = bluetoothManagerProvider;
  }

  @Override
  public BluetoothAdapter get() {
    // Unlike the other factories here, this result is not null-checked, so whatever the module
    // returns, including null, reaches the caller.
    return module.a(bluetoothManagerProvider.get());
  }

  public static Factory<BluetoothAdapter> create(
      BluetoothModule module, Provider<BluetoothManager> bluetoothManagerProvider) {
    return new BluetoothAdapterFactory(module, bluetoothManagerProvider);
  }
}
