/*
 * Builds the beacon scanning use cases and the helpers they depend on. provideScanControl supplies
 * the timer, provideScanFilterSource wraps that timer in the cache factory, and each scan use case
 * method combines the passed BeaconScanner with its own recognizer, its own parser and a cache
 * from that factory. The telemetry holder is built differently: it takes only a TelemetryMerger
 * and no scanner. Each method builds a new object on every call, so whether instances are shared
 * depends on the caller.
 */
package app.scanner.di

import android.annotation.TargetApi
import android.os.Build
import app.beacon.parser.*
import app.beacon.recognizer.*
import app.beacon.scan.BeaconScanner
import app.beacon.scan.ConnectivityScanUseCase
import app.beacon.scan.EddystoneUidScanUseCase
import app.beacon.scan.IBeaconScanUseCase
import app.beacon.scan.LocationScanUseCase
import app.beacon.scan.MeshScanUseCase
import app.beacon.scan.MirrorScanUseCase
import app.beacon.scan.NearableScanUseCase
import app.beacon.scan.SecureScanUseCase
import app.beacon.scan.TelemetryAV0ScanUseCase
import app.beacon.scan.TelemetryAV1ScanUseCase
import app.beacon.scan.TelemetryAV2ScanUseCase
import app.beacon.scan.TelemetryBV0ScanUseCase
import app.beacon.scan.TelemetryBV1ScanUseCase
import app.beacon.scan.TelemetryBV2ScanUseCase
import app.beacon.scan.TelemetryMergerHolder
import app.beacon.scan.UwbScanUseCase
import antenna.AntennaBiasCorrection
import scanfilter.ScanControl as ExpirationTimer
import app.scanner.rssi.ExpirationTimerImpl
import scanfilter.ScanFilterSource as RssiSmootherExpirationCacheFactory
import telemetry.TelemetryMerger
import app.scanner.telemetry.TelemetryMergerImpl

/**
 * TargetApi only tells lint that this code uses API 21 calls. It adds no runtime version check, so
 * callers must keep older devices away from it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class UseCaseModule {

    /**
     * Returns a new merger on every call. provideTelemetryFullUseCase takes a merger as its only
     * input.
     */
    fun provideTelemetryMerger(): TelemetryMerger {
        return TelemetryMergerImpl()
    }

    /**
     * The timer returned here is the one provideScanFilterSource expects. Get it first so the
     * cache factory can be built from it.
     */
    fun provideScanControl(): ExpirationTimer {
        return ExpirationTimerImpl()
    }

    /**
     * Every cache the scan use cases get comes from the factory built here, so they all depend on
     * this single timer argument.
     */
    fun provideScanFilterSource(timer: ExpirationTimer): RssiSmootherExpirationCacheFactory {
        return RssiSmootherExpirationCacheFactory(timer)
    }

    /**
     * This is the pattern the other scan use cases repeat. The caller passes in the scanner and
     * the factory, the recognizer and parser are created here, and create() is called once for
     * this use case's rssiSmootherCache.
     */
    fun provideEddystoneUidUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): EddystoneUidScanUseCase {
        return EddystoneUidScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = EddystoneUidRecognizer(),
                parser = EddystoneUidParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    fun provideConnectivityUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): ConnectivityScanUseCase {
        return ConnectivityScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = ConnectivityRecognizer(),
                parser = ConnectivityParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    /**
     * Location is one of the three use cases, along with Mirror and IBeacon, that also take the
     * AntennaBiasCorrection passed in. The other twelve scan use cases are built without it.
     */
    fun provideLocationUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory, antennaBiasCorrection: AntennaBiasCorrection): LocationScanUseCase {
        return LocationScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = LocationRecognizer(),
                parser = LocationParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create(),
                antennaBiasCorrection = antennaBiasCorrection
        )
    }

    fun provideMeshUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): MeshScanUseCase {
        return MeshScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = MeshRecognizer(),
                parser = MeshParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    /**
     * Mirror is built like Location: the cache comes from create() and the bias correction is
     * passed in by the caller.
     */
    fun provideMirrorUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory, antennaBiasCorrection: AntennaBiasCorrection): MirrorScanUseCase {
        return MirrorScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = MirrorRecognizer(),
                parser = MirrorParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create(),
                antennaBiasCorrection = antennaBiasCorrection
        )
    }

    fun provideNearableUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): NearableScanUseCase {
        return NearableScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = NearableRecognizer(),
                parser = NearableParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    fun provideSecureUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): SecureScanUseCase {
        return SecureScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = SecureRecognizer(),
                parser = SecureParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    /**
     * The six telemetry use cases (AV0 to AV2 and BV0 to BV2) each pair a recognizer and a parser
     * of the same suffix. Each takes its own create() call on the shared factory.
     */
    fun provideTelemetryAV0UseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): TelemetryAV0ScanUseCase {
        return TelemetryAV0ScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = TelemetryAV0Recognizer(),
                parser = TelemetryAV0Parser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    fun provideTelemetryAV1UseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): TelemetryAV1ScanUseCase {
        return TelemetryAV1ScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = TelemetryAV1Recognizer(),
                parser = TelemetryAV1Parser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    fun provideTelemetryAV2UseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): TelemetryAV2ScanUseCase {
        return TelemetryAV2ScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = TelemetryAV2Recognizer(),
                parser = TelemetryAV2Parser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    fun provideTelemetryBV0UseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): TelemetryBV0ScanUseCase {
        return TelemetryBV0ScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = TelemetryBV0Recognizer(),
                parser = TelemetryBV0Parser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    fun provideTelemetryBV1UseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): TelemetryBV1ScanUseCase {
        return TelemetryBV1ScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = TelemetryBV1Recognizer(),
                parser = TelemetryBV1Parser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    fun provideTelemetryBV2UseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): TelemetryBV2ScanUseCase {
        return TelemetryBV2ScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = TelemetryBV2Recognizer(),
                parser = TelemetryBV2Parser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }

    /**
     * This use case takes no scanner and no cache factory. It holds only the merger passed in, so
     * it is built from provideTelemetryMerger's output and nothing else.
     */
    fun provideTelemetryFullUseCase(telemetryMerger: TelemetryMerger): TelemetryMergerHolder {
        return TelemetryMergerHolder(telemetryMerger)
    }

    /**
     * Uwb takes no bias correction. Otherwise it is built like the other plain scan use cases: the
     * shared scanner, a new recognizer and parser, and one create() call.
     */
    fun provideUwbUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory): UwbScanUseCase {
        return UwbScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = UwbRecognizer(),
                parser = UwbParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create()
        )
    }


    /**
     * IBeacon is built like Location and Mirror. It is the third use case that receives
     * AntennaBiasCorrection along with its own create() cache.
     */
    fun provideIBeaconUseCase(estimoteScanner: BeaconScanner, rssiSmootherExpirationCacheFactory: RssiSmootherExpirationCacheFactory, antennaBiasCorrection: AntennaBiasCorrection): IBeaconScanUseCase {
        return IBeaconScanUseCase(
                scannerSource = estimoteScanner,
                recognizer = IBeaconRecognizer(),
                parser = IBeaconParser(),
                rssiSmootherCache = rssiSmootherExpirationCacheFactory.create(),
                antennaBiasCorrection = antennaBiasCorrection
        )
    }

}
