// Stand-in for com.estimote.scanning_sdk.packet_provider.service.PacketProviderWrapperService
// (Estimote scanning SDK, not on Maven Central): the SDK's packet provider service. On creation it
// initializes the scanner graph (ScannerSdk) and has it inject the fields below. It is not bindable.
package com.estimote.scanning_sdk.packet_provider.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.scanner.di.ScannerSdk;
import packets.ScanResultHandler;
import usecases.ScanUseCases;

public class PacketProviderWrapperService extends Service {
    public ScanResultHandler scanResultHandler;
    public ScanUseCases scanUseCases;

    @Override
    public void onCreate() {
        super.onCreate();
        ScannerSdk.Companion.initialize(getApplicationContext());
        ScannerSdk.Companion.registerPacketProviderService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
