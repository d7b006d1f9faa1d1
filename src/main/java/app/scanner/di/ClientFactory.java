/*
 * Supplies a TelemetryMerger from the module's no-argument provideTelemetryMerger and has no
 * dependencies of its own.
 */
package app.scanner.di;

import telemetry.TelemetryMerger;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientFactory implements Factory<TelemetryMerger> {
  private final UseCaseModule module;

  public ClientFactory(UseCaseModule module) {
    this.module = module;
  }

  @Override
  public TelemetryMerger get() {
    // A null result throws NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideTelemetryMerger(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TelemetryMerger> create(UseCaseModule module) {
    return new ClientFactory(module);
  }
}
