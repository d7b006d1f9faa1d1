/*
 * Declares fifteen packet parser types, one per beacon packet format. Each implements PacketParser
 * with payload type Any and adds no members or constructor parameters of its own.
 */
package app.beacon.parser

import app.beacon.scan.PacketParser

class IBeaconParser : PacketParser<Any>
class EddystoneUidParser : PacketParser<Any>
class LocationParser : PacketParser<Any>
class MeshParser : PacketParser<Any>
class ConnectivityParser : PacketParser<Any>
class NearableParser : PacketParser<Any>
class UwbParser : PacketParser<Any>
class MirrorParser : PacketParser<Any>
class SecureParser : PacketParser<Any>
class TelemetryAV0Parser : PacketParser<Any>
class TelemetryAV1Parser : PacketParser<Any>
class TelemetryAV2Parser : PacketParser<Any>
class TelemetryBV0Parser : PacketParser<Any>
class TelemetryBV1Parser : PacketParser<Any>
class TelemetryBV2Parser : PacketParser<Any>
