package com.intellij.station.comms.common;

import com.intellij.station.comms.common.api.StationServiceRequestHandler;
import java.net.UnixDomainSocketAddress;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** What a station services server serves: its socket and the handlers of its endpoints. */
public interface ServicesServerHostApplication {
  UnixDomainSocketAddress getBindAddress();

  /** A second path the server's socket is linked at, or null. */
  default @Nullable UnixDomainSocketAddress getAdditionalLinkAddress() {
    return null;
  }

  List<String> getKnownEndpoints();

  @Nullable StationServiceRequestHandler<?, ?> getServiceForEndpoint(String endpoint);
}
