package filtering

/**
 * Supplies the scan filters (a List<ScanFilter>) of a BLE scan. Declared `out` so Java sees
 * FilterListProvider<? extends List<ScanFilter>>.
 */
interface FilterListProvider<out T>
