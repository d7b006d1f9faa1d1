// Stand-in for the Estimote core SDK 1.x scanner group (internal, renamed, not on Maven Central): the
// scanners of one packet scanner, scanning together. There is no radio: the packets handed to
// deliver() (none by default) go to every scanner of each group that is scanning (given a ScanConfig
// by update), and each scanner passes on those of its type.
package scanners;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScannerGroup {
    private static final List<ScannerGroup> SCANNING = new CopyOnWriteArrayList<>();

    private final List<PacketSource<?>> scanners;

    public ScannerGroup(int size) {
        scanners = new ArrayList<>(size);
    }

    public void add(PacketSource<?> scanner) {
        scanners.add(scanner);
    }

    public void update(ScanConfig config) {
        SCANNING.remove(this);
        if (config != null)
            SCANNING.add(this);
    }

    /** The stand-in's input: a packet (or beacon identifier) seen at the given time. */
    public static void deliver(Object packet, long timestamp) {
        for (ScannerGroup group : SCANNING) {
            for (PacketSource<?> scanner : group.scanners)
                scanner.offer(packet, timestamp);
        }
    }
}
