/*
 * Wraps one TelemetryMerger in a private property that is set only at construction.
 */
package app.beacon.scan

import telemetry.TelemetryMerger

class TelemetryMergerHolder(private val telemetryMerger: TelemetryMerger)
