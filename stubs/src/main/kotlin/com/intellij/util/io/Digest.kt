// Stand-in for the IDE host's digest helpers: the SHA-256 of a file, in lowercase hex.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.HexFormat

fun sha256Hex(file: Path): String {
  val digest = MessageDigest.getInstance("SHA-256")
  DigestInputStream(Files.newInputStream(file), digest).use { it.transferTo(java.io.OutputStream.nullOutputStream()) }
  return HexFormat.of().formatHex(digest.digest())
}
