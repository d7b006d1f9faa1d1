// Stand-in for the Estimote core SDK 1.x scan configuration of a packet scanner (internal, renamed,
// not on Maven Central). Without a radio there is nothing to tune: a group given a ScanConfig
// scans, a group given null stops (see ScannerGroup).
package scanners;

public class ScanConfig {
}
