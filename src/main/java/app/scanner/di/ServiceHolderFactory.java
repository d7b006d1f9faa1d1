/*
 * Supplies the ScanControl from the module's no-argument provideScanControl.
 */
package app.scanner.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import scanfilter.ScanControl;

public final class ServiceHolderFactory implements Factory<ScanControl> {
  private final UseCaseModule module;

  public ServiceHolderFactory(UseCaseModule module) {
    this.module = module;
  }

  @Override
  public ScanControl get() {
    // A null throws NullPointerException. In ScannerComponent this value is the sole input of
    // ServiceClientFactory.
    return Preconditions.checkNotNull(
        module.provideScanControl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ScanControl> create(UseCaseModule module) {
    return new ServiceHolderFactory(module);
  }
}
