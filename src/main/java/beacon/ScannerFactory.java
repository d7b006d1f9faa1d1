/*
 * Each create call returns a new DefaultPacketScanner, which is otherwise package-private.
 */
package beacon;

public class ScannerFactory {
    public PacketScanner create() {
        return new DefaultPacketScanner();
    }
}
