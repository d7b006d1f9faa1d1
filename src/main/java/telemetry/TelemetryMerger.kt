package telemetry

/**
 * Merges the telemetry A and B frames of one device; held by the full-telemetry use case.
 */
interface TelemetryMerger
