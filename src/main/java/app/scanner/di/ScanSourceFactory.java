/*
 * Keeps the module and three providers. Each get() pulls a Scanner, a ResultSource and a filter
 * list provider, in that order, and passes them to provideScannerFactory. The module method runs
 * again on every call, so this class keeps no ScanSource of its own.
 */
package app.scanner.di;

import android.bluetooth.le.ScanFilter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import filtering.FilterListProvider;
import java.util.List;
import javax.inject.Provider;
import results.ResultSource;
import scanning.ScanSource;
import scanning.Scanner;

/**
 * Builds the ScanSource from ScannerConfigModule out of the Scanner, ResultSource and scan filter
 * bindings.
 */
public final class ScanSourceFactory implements Factory<ScanSource> {
  private final ScannerConfigModule module;

  private final Provider<Scanner> scannerProvider;

  private final Provider<ResultSource> resultSourceProvider;

  /**
   * The wildcard lets any FilterListProvider whose list type extends List of ScanFilter be bound
   * here.
   */
  private final Provider<FilterListProvider<? extends List<ScanFilter>>> scanFiltersProvider;

  public ScanSourceFactory(
      ScannerConfigModule module,
      Provider<Scanner> scannerProvider,
      Provider<ResultSource> resultSourceProvider,
      Provider<FilterListProvider<? extends List<ScanFilter>>> scanFiltersProvider) {
    this.module = module;
    this.scannerProvider = scannerProvider;
    this.resultSourceProvider = resultSourceProvider;
    this.scanFiltersProvider = scanFiltersProvider;
  }

  @Override
  public ScanSource get() {
    // A null from provideScannerFactory raises NullPointerException carrying the message below
    // rather than returning null.
    return Preconditions.checkNotNull(
        module.provideScannerFactory(
            scannerProvider.get(), resultSourceProvider.get(), scanFiltersProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static path, equivalent to the constructor.
   */
  public static Factory<ScanSource> create(
      ScannerConfigModule module,
      Provider<Scanner> scannerProvider,
      Provider<ResultSource> resultSourceProvider,
      Provider<FilterListProvider<? extends List<ScanFilter>>> scanFiltersProvider) {
    return new ScanSourceFactory(module, scannerProvider, resultSourceProvider, scanFiltersProvider);
  }
}
