package app.ble.filter

import android.os.ParcelUuid

import java.util.UUID

class ServicesUuidConfig internal constructor() {

    /**
     * UUID.fromString throws IllegalArgumentException on a malformed string, which fails
     * construction.
     */
    init {
        // The service UUIDs are created on construction but not kept.
        ParcelUuid(UUID.fromString("0000feaa-0000-1000-8000-00805f9b34fb"))
        ParcelUuid(UUID.fromString("0000fe9a-0000-1000-8000-00805f9b34fb"))
        ParcelUuid(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"))
    }

}
