/*
 * Mutable port binding that parses text of the form "[hostIp:][hostPort:]containerPort[/protocol]"
 * and writes it back in the same form. fromString splits the text at runs of colons, and
 * createFromSubstrings assigns the pieces to the host IP, host port, container port and protocol.
 * toCommandLineString rebuilds the text, leaving out empty host parts and the default tcp
 * protocol. Equality and hash code cover all four fields.
 */
package com.intellij.docker.agent.settings;

import java.util.Objects;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerPortBindingImpl implements DockerPortBinding {

  public static final String PROTOCOL_TCP = "tcp";
  public static final String PROTOCOL_UDP = "udp";

  private int myContainerPort;
  /**
   * New bindings default to tcp; a parsed binding without a "/protocol" suffix keeps this.
   */
  private String myProtocol = PROTOCOL_TCP;

  // null means wildcard address
  @Nullable
  private String myHostIp;
  // null means randomly chosen port
  @Nullable
  private Integer myHostPort;

  /**
   * Null text returns null instead of throwing.
   */
  public static DockerPortBindingImpl fromString(String serialized) {
    if (serialized == null)
      return null;

    final String[] components = serialized.split(":+");
    switch (components.length) {
      case 1:
        // A single piece is just the container port, as in "80/udp".
        return createFromSubstrings("", components[0]);
      case 2:
        return createFromSubstrings(components[0], components[1]);
      case 3:
        return createFromSubstrings(components[0] + ":" + components[1], components[2]);
      default:
        throw new IllegalArgumentException("Can't parse port binding: " + serialized);
    }
  }

  private static DockerPortBindingImpl createFromSubstrings(String binding, String exposedPort) {
    final DockerPortBindingImpl result = new DockerPortBindingImpl();

    if (binding != null && !binding.isEmpty()) {
      final String[] parts = binding.split(":");
      switch (parts.length) {
        case 1:
          if (parts[0].contains(".")) {
            result.setHostIp(parts[0]);
          } else {
            result.setHostPortSpec(parts[0]);
          }
          break;
        case 2:
          result.setHostIp(parts[0]);
          result.setHostPortSpec(parts[1]);
          break;
        default:
          throw new IllegalArgumentException("Can't parse host part: " + binding + " : " + exposedPort);
      }
    }

    // An empty exposed part leaves the container port at 0 and the protocol at tcp.
    if (exposedPort != null && !exposedPort.isEmpty()) {
      final String[] parts = exposedPort.split("/");
      int containerPort;
      try {
        // Only the text before '/' must be numeric: "80/udp" gives port 80 with protocol udp,
        // while "80/" splits to just "80", so tcp stays. The protocol text is not checked.
        containerPort = Integer.parseInt(parts[0]);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Can't parse container part: " + binding + " : " + exposedPort);
      }
      result.setContainerPort(containerPort);
      if (parts.length > 1) {
        result.setProtocol(parts[1]);
      }
    }

    return result;
  }

  public DockerPortBindingImpl() {
  }

  /**
   * Copies all four fields, including the protocol, from any DockerPortBinding.
   */
  public DockerPortBindingImpl(DockerPortBinding source) {
    myContainerPort = source.getContainerPort();
    myProtocol = source.getProtocol();
    myHostIp = source.getHostIp();
    myHostPort = source.getHostPort();
  }

  @Override
  public int getContainerPort() {
    return myContainerPort;
  }

  public void setContainerPort(int containerPort) {
    myContainerPort = containerPort;
  }

  @Override
  @NotNull
  public String getProtocol() {
    return myProtocol;
  }

  public void setProtocol(String protocol) {
    myProtocol = protocol;
  }

  @Override
  @Nullable
  public String getHostIp() {
    return myHostIp;
  }

  public void setHostIp(@Nullable String hostIp) {
    myHostIp = hostIp;
  }

  @Override
  @Nullable
  public Integer getHostPort() {
    return myHostPort;
  }

  public void setHostPort(@Nullable Integer hostPort) {
    myHostPort = hostPort;
  }

  /**
   * Accepts one integer, with surrounding whitespace trimmed; a range such as "8000-8010" fails to
   * parse and becomes an IllegalArgumentException. Null clears the host port.
   */
  public void setHostPortSpec(@Nullable String hostPortSpec) {
    if (hostPortSpec == null) {
      setHostPort(null);
    } else {
      try {
        final int hostPort = Integer.parseInt(hostPortSpec.trim());
        setHostPort(hostPort);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Range port-spec is not supported, expected single port: " + hostPortSpec);
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DockerPortBindingImpl binding = (DockerPortBindingImpl)o;

    if (myContainerPort != binding.myContainerPort) return false;
    if (!Objects.equals(myProtocol, binding.myProtocol)) return false;
    if (!Objects.equals(myHostIp, binding.myHostIp)) return false;
    if (!Objects.equals(myHostPort, binding.myHostPort)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Null fields add 0, which keeps the hash consistent with the null-tolerant equals.
    int result = myContainerPort;
    result = 31 * result + (myProtocol != null ? myProtocol.hashCode() : 0);
    result = 31 * result + (myHostIp != null ? myHostIp.hashCode() : 0);
    result = 31 * result + (myHostPort != null ? myHostPort.hashCode() : 0);
    return result;
  }

  public String toCommandLineString() {
    final StringBuilder result = new StringBuilder();

    if (myHostIp != null && !myHostIp.isEmpty()) result.append(myHostIp).append(':');

    result.append(myHostPort == null ? "" : myHostPort);

    if (!result.isEmpty())
      result.append(':');

    result.append(myContainerPort);
    if (myProtocol != null && !PROTOCOL_TCP.equals(myProtocol)) result.append('/').append(myProtocol);

    return result.toString();
  }
}
