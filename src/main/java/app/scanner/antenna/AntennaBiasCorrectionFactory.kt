/*
 * Builds a fresh AntennaBiasCorrection from each manufacturer and model pair given.
 */
package app.scanner.antenna

import antenna.AntennaBiasCorrection

class AntennaBiasCorrectionFactory {
    fun create(manufacturer: String, model: String): AntennaBiasCorrection =
            AntennaBiasCorrection(manufacturer, model)
}
