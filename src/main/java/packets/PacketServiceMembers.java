/*
 * Dagger members injector for the scanning service. injectMembers fills the service's
 * scanResultHandler and scanUseCases fields from the two providers given to create or the
 * constructor.
 */
package packets;

import com.estimote.scanning_sdk.packet_provider.service.PacketProviderWrapperService;
import dagger.MembersInjector;
import javax.inject.Provider;
import usecases.ScanUseCases;

/**
 * Injects the scan result handler and the scan use cases into a PacketProviderWrapperService.
 */
public final class PacketServiceMembers implements MembersInjector<PacketProviderWrapperService> {
  private final Provider<ScanResultHandler> scanResultHandlerProvider;

  private final Provider<ScanUseCases> scanUseCasesProvider;

  public PacketServiceMembers(
      Provider<ScanResultHandler> scanResultHandlerProvider,
      Provider<ScanUseCases> scanUseCasesProvider) {
    this.scanResultHandlerProvider = scanResultHandlerProvider;
    this.scanUseCasesProvider = scanUseCasesProvider;
  }

  public static MembersInjector<PacketProviderWrapperService> create(
      Provider<ScanResultHandler> scanResultHandlerProvider,
      Provider<ScanUseCases> scanUseCasesProvider) {
    return new PacketServiceMembers(scanResultHandlerProvider, scanUseCasesProvider);
  }

  @Override
  public void injectMembers(PacketProviderWrapperService instance) {
    // Each injection asks the providers again. Whether the service gets a shared instance or a
    // fresh one depends on how those providers are bound.
    instance.scanResultHandler = scanResultHandlerProvider.get();
    instance.scanUseCases = scanUseCasesProvider.get();
  }
}
