/*
 * Empty TelemetryMerger implementation; it adds no members or state of its own.
 */
package app.scanner.telemetry

import telemetry.TelemetryMerger

class TelemetryMergerImpl : TelemetryMerger
