package com.intellij.platform.ijent.impl.base.hyperv;

import com.sun.jna.LastErrorException;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.Guid;

import java.nio.ByteBuffer;

/// Java bindings to the Winsock functions needed for Hyper-V sockets.
final class HyperV {
  /**
   * Holds only constants and native bindings, so it is never instantiated.
   */
  private HyperV() {}

  /**
   * Address family passed to socket(); Winsock reserves this number for Hyper-V sockets.
   */
  static final int AF_HYPERV = 34;
  static final int SOCK_STREAM = 1;
  static final int HV_PROTOCOL_RAW = 1;

  /// No receptions or transmissions allowed.
  /// `#define SD_BOTH 0x02`
  static final int SD_BOTH = 0x02;

  /// Means: Socket operation on nonsocket.
  /// `#define WSAENOTSOCK 10038`
  static final int WSAENOTSOCK = 10038;

  /// Means: Software caused connection abort.
  /// `#define WSAECONNABORTED 10053`
  static final int WSAECONNABORTED = 10053;

  /// Means: Cannot send after socket shutdown.
  /// `#define WSAESHUTDOWN 10058`
  static final int WSAESHUTOWN = 10058;

  /// Hyper-V socket address.
  @Structure.FieldOrder({"addressFamily", "reserved", "vmId", "serviceId"})
  public static final class SockaddrHv
    extends Structure implements Structure.ByReference {
    // Must be set to AF_HYPERV; field order and widths must match the native layout, as FieldOrder
    // fixes it.
    public short addressFamily;

    public short reserved;

    // Embedded by value, so the GUID bytes sit inline in the structure rather than behind a
    // pointer.
    public Guid.GUID.ByValue vmId;

    public Guid.GUID.ByValue serviceId;
  }

  /// Direct-mapped functions of `ws2_32`.
  static final class SocketLibrary {
    static {
      // Binds every native method of this class to ws2_32 when the class is first loaded; without
      // it the calls would fail with UnsatisfiedLinkError.
      Native.register("ws2_32");
    }

  /// @param af `AF_HYPERV`
  /// @param type `SOCK_STREAM`
  /// @param protocol `HV_PROTOCOL_RAW`
  static native Pointer socket(int af, int type, int protocol) throws LastErrorException;

  /// @param s the socket returned from [`socket()`]
  /// @param info the Hyper-V socket address
  /// @return `0` (or throws)
  static native int connect(Pointer s, SockaddrHv info, int len) throws LastErrorException;

  /// @return Number of bytes sent
  ///
  /// @param s Socket, e.g. from [`connect()`]
  static native int send(Pointer s, ByteBuffer buf, int size, int flags) throws LastErrorException;

  /**
   * Returns the number of bytes received; as with the other calls, a failure surfaces as
   * LastErrorException rather than a negative return.
   */
  static native int recv(Pointer s, ByteBuffer buf, int size, int flags) throws LastErrorException;

  /// @param s socket
  /// @param how [`SD_BOTH`]
  /// @return 0 if success. Throws exception otherwise.
  static native int shutdown(Pointer s, int how) throws LastErrorException;

  /// @param s socket
  static native int closesocket(Pointer s) throws LastErrorException;
  }
}
