// Stand-in for the IDE host's CpuArch: the processor architecture this JVM runs on.
package com.intellij.util.system

enum class CpuArch {
  X86, X86_64, ARM32, ARM64, OTHER, UNKNOWN;

  companion object {
    @JvmField
    val CURRENT: CpuArch = when (System.getProperty("os.arch").lowercase()) {
      "x86_64", "amd64" -> X86_64
      "aarch64", "arm64" -> ARM64
      "x86", "i386", "i486", "i586", "i686" -> X86
      "arm" -> ARM32
      "" -> UNKNOWN
      else -> OTHER
    }
  }
}
