package antenna

/**
 * RSSI correction for the antenna of this device, chosen by its manufacturer and model.
 */
class AntennaBiasCorrection(val manufacturer: String, val model: String)
