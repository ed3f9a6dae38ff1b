/*
 * Builds fixed lowercase lists of remote operating system and CPU architecture names, each ending
 * with two sentinel values, and holds a logger tied to SshApplicationUsagesCollector.
 */
package com.intellij.ssh.fus

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger

/**
 * Both lists include these two sentinels, so either list can hold an outcome that is not a real
 * name.
 */
private const val FAILED_TO_PARSE = "failed_to_parse"
private const val FORBIDDEN_EXEC = "forbidden_exec"

@JvmField
internal val remoteOsList: List<String> = listOf(
  "aix",
  "cygwin",
  "darwin",
  "dragonflybsd",
  "freebsd",
  "linux",
  "msys",
  "netbsd",
  "openbsd",
  "qnx",
  "solaris",
  "sunos",
  "windows_nt",
  FAILED_TO_PARSE,
  FORBIDDEN_EXEC
).map {
  // Lowercasing before distinct() means names that differ only in case collapse to one entry.
  it.lowercase()
}.distinct()

@JvmField
internal val remoteArchList: List<String> = listOf(
  "aarch64",
  "amd64",
  "arm",
  "arm64",
  "armv5tel",
  "armv6l",
  "armv7l",
  "armv8l",
  "i386",
  "i686",
  "i86pc",
  "loongarch64",
  "mips",
  "mips64",
  "mips64el",
  "mipsel",
  "ppc",
  "ppc64",
  "ppc64le",
  "riscv32",
  "riscv64",
  "s390",
  "s390x",
  "sparc",
  "sparc64",
  "unknown",
  "x86",
  "x86_64",
  "x86pc",
  FAILED_TO_PARSE,
  FORBIDDEN_EXEC
).map {
  it.lowercase()
}.distinct()

@JvmField
internal val LOG: Logger = logger<SshApplicationUsagesCollector>()
