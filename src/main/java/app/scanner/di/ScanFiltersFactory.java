/*
 * Supplies the FilterListProvider of ScanFilter lists from the ScanFilterModule's
 * provideScanFilterTransformer, which takes no arguments.
 */
package app.scanner.di;

import android.bluetooth.le.ScanFilter;

import filtering.FilterListProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ScanFiltersFactory implements Factory<FilterListProvider<? extends List<ScanFilter>>> {
  private final ScanFilterModule scanModule;

  public ScanFiltersFactory(ScanFilterModule scanModule) {
    this.scanModule = scanModule;
  }

  @Override
  public FilterListProvider<? extends List<ScanFilter>> get() {
    // The wildcard type lets the module return a provider of any List subtype. A null provider
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        scanModule.provideScanFilterTransformer(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FilterListProvider<? extends List<ScanFilter>>> create(
      ScanFilterModule scanModule) {
    return new ScanFiltersFactory(scanModule);
  }
}
