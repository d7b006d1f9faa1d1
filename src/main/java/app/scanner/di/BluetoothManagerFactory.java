/*
 * Supplies a BluetoothManager from the BluetoothModule's c method, which takes no inputs, so this
 * factory needs no providers.
 */
package app.scanner.di;

import android.bluetooth.BluetoothManager;

import com.estimote.scanning_sdk.dagger.BluetoothModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BluetoothManagerFactory implements Factory<BluetoothManager> {
  private final BluetoothModule module;

  public BluetoothManagerFactory(BluetoothModule module) {
    this.module = module;
  }

  @Override
  public BluetoothManager get() {
    // A null from the module throws NullPointerException here instead of reaching the code it is
    // injected into.
    return Preconditions.checkNotNull(
        module.c(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BluetoothManager> create(BluetoothModule module) {
    return new BluetoothManagerFactory(module);
  }
}
