/*
 * Static checks on Build.MANUFACTURER and Build.MODEL: the manufacturer is compared ignoring case,
 * and the model is lowercased before prefix matching.
 */
package device;

import android.os.Build;

public class DeviceChecks {

	/* Excludes Samsung devices whose model starts with "sm-g" */
	public static boolean isNotSamsungGalaxy() {

        return ("samsung".compareToIgnoreCase(Build.MANUFACTURER)!=0 || !Build.MODEL.toLowerCase().startsWith("sm-g"));
		
	}
	
	public static boolean isSupportedDevice() {

        /* Excludes these Motorola models */
        if (("motorola".compareToIgnoreCase(Build.MANUFACTURER)==0)) {
            if(Build.MODEL.toLowerCase().startsWith("motoe") ||
                    Build.MODEL.toLowerCase().startsWith("xt1526") ||
                    Build.MODEL.toLowerCase().startsWith("xt1021") ||
                    Build.MODEL.toLowerCase().startsWith("xt0000")
                    ) {
                return false;
            }
        }

        // Narrower than isNotSamsungGalaxy: for Samsung "SM-G900F" both checks exclude the device,
        // but "SM-G950F" is excluded only by isNotSamsungGalaxy.
        return ("samsung".compareToIgnoreCase(Build.MANUFACTURER)!=0 || !Build.MODEL.toLowerCase().startsWith("sm-g90"));
	}

}
