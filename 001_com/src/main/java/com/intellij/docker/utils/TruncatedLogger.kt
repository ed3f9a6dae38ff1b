package com.intellij.docker.utils

private class TruncatedLogger(private val log: (String) -> Unit) {
  private var alreadyLoggedBytes = 0

  fun logSingleByteRead(value: Int) {
    // -1 is the read end-of-stream value and is logged as the marker, not as a byte.
    if (value == -1) {
      log(EOF_MARKER)
    }
    else {
      logBytes(byteArrayOf(value.toByte()))
    }
  }

  fun logSingleByteWrite(value: Int) {
    // Only the low 8 bits are written, as OutputStream.write(int) does.
    logBytes(byteArrayOf((value and 0xFF).toByte()))
  }

  // Logs at most 1000 bytes of content in total; later chunks only report their size.
  fun logBytes(b: ByteArray, off: Int = 0, len: Int = b.size) {
    if (len == 0) {
      return
    }
    val message = if (len == -1) {
      EOF_MARKER
    }
    else if (alreadyLoggedBytes >= 1000) {
      "... truncated $len bytes"
    }
    else if (alreadyLoggedBytes + len > 1000) {
      // With 900 bytes already logged and len 300, this logs 100 bytes plus "... truncated 200
      // bytes".
      val bytesToLog = 1000 - alreadyLoggedBytes
      alreadyLoggedBytes = 1000
      String(b, off, bytesToLog) + "... truncated ${len - bytesToLog} bytes"
    }
    else {
      alreadyLoggedBytes += len
      String(b, off, len)
    }
    log(message)
  }

  companion object {
    private const val EOF_MARKER = "[EOF]"
  }
}
