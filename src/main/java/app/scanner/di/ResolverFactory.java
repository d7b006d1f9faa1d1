/*
 * Supplies an AntennaBiasCorrection from the ScannerConfigModule's no-argument
 * provideAntennaBiasCorrection.
 */
package app.scanner.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import antenna.AntennaBiasCorrection;

public final class ResolverFactory implements Factory<AntennaBiasCorrection> {
  private final ScannerConfigModule module;

  public ResolverFactory(ScannerConfigModule module) {
    this.module = module;
  }

  @Override
  public AntennaBiasCorrection get() {
    // In ScannerComponent this value is cached and fed to three pipeline factories. A null here
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAntennaBiasCorrection(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AntennaBiasCorrection> create(ScannerConfigModule module) {
    return new ResolverFactory(module);
  }
}
