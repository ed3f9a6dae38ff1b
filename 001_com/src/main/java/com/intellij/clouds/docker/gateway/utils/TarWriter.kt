package com.intellij.clouds.docker.gateway.utils

/** Adds entries to a tar archive being written. */
interface TarWriter {
  /** Adds a file holding [bytes] under the name [to]. */
  suspend fun addEntry(bytes: ByteArray, to: String)
}
