/*
 * Writes a MacAddress as its toString() text and reads it back through the MacAddress string
 * constructor.
 */
package cloud.meldeto;

import com.estimote.coresdk.recognition.utils.MacAddress;

public class MacAddressTypeAdapter extends StringValueTypeAdapter<MacAddress> {
    @Override
    MacAddress fromString(String value) {
        return new MacAddress(value);
    }

    @Override
    String toString(MacAddress value) {
        return value.toString();
    }
}
