/*
 * Declares an empty generic interface over an invariant PACKET_TYPE parameter.
 */
package app.beacon.scan

interface PacketParser<PACKET_TYPE>
