/*
 * Callers register one PacketCallback for recognized packets with their timestamps and pass scan
 * settings through configure.
 */
package beacon;

import com.estimote.coresdk.recognition.packets.Packet;

import scanners.ScanConfig;

public interface PacketScanner {
    interface PacketCallback {
        void onPacket(Packet packet, long timestamp);
    }

    void configure(ScanConfig beaconScan);


    void setCallback(PacketCallback callback);

}
