/*
 * Supplies a TelemetryMergerHolder by taking a TelemetryMerger from its provider and passing it to
 * the module's provideTelemetryFullUseCase. In ScannerComponent the merger comes from
 * ClientFactory, so the holder is built on top of that factory's result.
 */
package app.scanner.di;

import app.beacon.scan.TelemetryMergerHolder;
import telemetry.TelemetryMerger;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<TelemetryMergerHolder> {
  private final UseCaseModule module;

  private final Provider<TelemetryMerger> telemetryMergerProvider;

  public ConfigFactory(
      UseCaseModule module, Provider<TelemetryMerger> telemetryMergerProvider) {
    this.module = module;
    this.telemetryMergerProvider = telemetryMergerProvider;
  }

  @Override
  public TelemetryMergerHolder get() {
    // The merger is fetched before the module call. A null holder throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTelemetryFullUseCase(telemetryMergerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TelemetryMergerHolder> create(
      UseCaseModule module, Provider<TelemetryMerger> telemetryMergerProvider) {
    return new ConfigFactory(module, telemetryMergerProvider);
  }
}
