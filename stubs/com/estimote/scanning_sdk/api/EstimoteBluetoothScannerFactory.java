// Stand-in for com.estimote.scanning_sdk.api.EstimoteBluetoothScannerFactory (Estimote scanning SDK,
// not on Maven Central): the SDK's public scanner factory. Creating one initializes the scanner graph
// (ScannerSdk) and has it inject the fields below.
package com.estimote.scanning_sdk.api;

import android.content.Context;

import app.scanner.di.ScannerSdk;
import ble.BleScanner;
import packets.ScanResultHandler;
import usecases.ScanUseCases;

public class EstimoteBluetoothScannerFactory {
    public ScanUseCases scanUseCases;
    public ScanResultHandler scanResultHandler;
    public BleScanner bleScanner;

    public EstimoteBluetoothScannerFactory(Context context) {
        ScannerSdk.Companion.initialize(context.getApplicationContext());
        ScannerSdk.Companion.registerBluetoothScannerFactory(this);
    }
}
