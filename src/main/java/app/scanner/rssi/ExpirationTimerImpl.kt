/*
 * Empty ScanControl implementation; it adds no members or state of its own.
 */
package app.scanner.rssi

import scanfilter.ScanControl

class ExpirationTimerImpl : ScanControl
