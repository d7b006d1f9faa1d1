/*
 * Declares fifteen recognizer types, one per beacon packet format. Each implements Recognizer, an
 * interface with no members, and adds none of its own, so each type only marks its format.
 */
package app.beacon.recognizer

import app.beacon.scan.Recognizer

class IBeaconRecognizer : Recognizer
class EddystoneUidRecognizer : Recognizer
class LocationRecognizer : Recognizer
class MeshRecognizer : Recognizer
class ConnectivityRecognizer : Recognizer
class NearableRecognizer : Recognizer
class UwbRecognizer : Recognizer
class MirrorRecognizer : Recognizer
class SecureRecognizer : Recognizer
class TelemetryAV0Recognizer : Recognizer
class TelemetryAV1Recognizer : Recognizer
class TelemetryAV2Recognizer : Recognizer
class TelemetryBV0Recognizer : Recognizer
class TelemetryBV1Recognizer : Recognizer
class TelemetryBV2Recognizer : Recognizer
