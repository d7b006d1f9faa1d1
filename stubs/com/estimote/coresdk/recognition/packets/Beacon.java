// Stand-in for com.estimote.coresdk.recognition.packets.Beacon (Estimote core SDK 1.x, not on Maven
// Central): an iBeacon seen nearby, identified by proximity UUID, major and minor.
package com.estimote.coresdk.recognition.packets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class Beacon extends Packet implements Parcelable {
    private final UUID proximityUUID;
    private final int major;
    private final int minor;
    private final int rssi;

    /**
     * Takes no MAC address, so getMacAddress() gives null for these beacons, unlike the SDK's
     * Beacon, which carries its sender's address.
     */
    public Beacon(UUID proximityUUID, int major, int minor, int rssi) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public UUID getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    /** The signal strength under the SDK's obfuscated name. */
    public int h() {
        return rssi;
    }

    @Override
    public String toString() {
        return "Beacon{uuid=" + proximityUUID + ", major=" + major + ", minor=" + minor + ", rssi=" + rssi + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proximityUUID.toString());
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(rssi);
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(UUID.fromString(in.readString()), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
