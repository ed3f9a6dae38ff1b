/*
 * Reads the host OS and CPU architecture from the os.name, os.version and os.arch system
 * properties when the object is first used. The init block turns "Windows N" names into "Windows"
 * and may raise the version. The lowercase name and the is* flags are then derived from that
 * result, so they must stay declared after init. Arch maps JVM architecture names to realName
 * strings and normalizes variant suffixes per architecture.
 */
package com.intellij.docker.agent.util

import java.util.Locale

object Platform {
  private val OS_NAME: String
  private val OS_VERSION: String

  init {
    var name = System.getProperty("os.name")
    var version = System.getProperty("os.version").lowercase(Locale.ROOT)

    // "Windows <N>" reports a more precise version in the name than in os.version
    if (name.startsWith("Windows") && name.matches("Windows \\d+".toRegex())) {
      // If either string fails toFloat, as a dotted os.version like "10.0.19045" does, the
      // exception is swallowed and os.version is kept.
      try {
        val version2 = name.substring("Windows".length + 1) + ".0"

        // Example: os.name "Windows 10" with os.version "6.3" gives version2 "10.0", which wins
        // since 10.0 > 6.3.
        if (version2.toFloat() > version.toFloat()) {
          version = version2
        }
      }
      catch (e: Throwable) {
        // just in case
      }
      name = "Windows"
    }

    OS_NAME = name
    OS_VERSION = version
  }

  /**
   * @param version OS version string
   * @return `true` if the current OS is of a version >= [version], `false` otherwise
   */
  fun isOsVersionAtLeast(version: String): Boolean {
    return compareVersionNumbers(OS_VERSION, version) >= 0
  }

  private val OS_ARCH = System.getProperty("os.arch")

  private val _OS_NAME= OS_NAME.lowercase()

  /**
   * Null when os.arch matches no entry's realName or name variants.
   */
  val arch: Arch? = Arch.fromName(OS_ARCH)

  @Suppress("SpellCheckingInspection", "GrazieInspection")
  enum class Arch(val realName: String) {
    i386("386") {
      override val nameVariants: Set<String> = setOf("i386")

      override fun doNormalizeVariant(variant: String?): String? = null
    },
    X86_64("amd64") {
      override val nameVariants: Set<String> =
        setOf(
          "x86_64",
          "x86-64"
        )

      // Drops "v1" to null; other variants pass through unchanged.
      override fun doNormalizeVariant(variant: String?): String? = if (variant == "v1") null else variant
    },
    ARM64("arm64") {
      override val nameVariants: Set<String> = setOf("aarch64")

      override fun doNormalizeVariant(variant: String?): String? = if (setOf("8", "v8").contains(variant)) null else variant
    },
    ARM("arm") {
      // Null stays null; "7" or empty becomes "v7", and "5", "6" or "8" get a "v" prefix; anything
      // else passes through.
      override fun doNormalizeVariant(variant: String?): String? = variant?.let {
        when (variant) {
          "7", "" -> "v7"
          "6", "5", "8" -> "v$variant"
          else -> variant
        }
      }
    },
    AMD64P32("amd64p32"),
    ARM_BE("armbe"),
    ARM64_BE("arm64be"),
    PPC64("ppc64"),
    PPC64LE("ppc64le"),
    LOONG64("loong64"),
    MIPS("mips"),
    MIPS_LE("mipsle"),
    MIPS64("mips64"),
    MIPS64_LE("mips64le"),
    MIPS64P32("mips64p32"),
    MIPS64P32_LE("mips64p32le"),
    PPC("ppc"),
    RISCV("riscv"),
    RISCV64("riscv64"),
    S390("s390"),
    S390X("s390x"),
    SPARC("sparc"),
    SPARC64("sparc64"),
    WASM("wasm");

    protected open val nameVariants: Set<String> = emptySet()

    // Only value is lowercased: "AARCH64" matches ARM64, and "amd64" matches X86_64 through
    // realName.
    fun `is`(value: String): Boolean = value.lowercase() in nameVariants + realName

    internal fun normalizeVariant(variant: String?): String? = doNormalizeVariant(variant?.lowercase())

    protected open fun doNormalizeVariant(variant: String?): String? = variant

    override fun toString(): String = realName

    companion object {
      fun isKnown(arch: String): Boolean = fromName(arch) != null

      /**
       * Returns the first entry in declaration order whose is() accepts name, or null if none
       * does.
       */
      fun fromName(name: String): Arch? = entries.firstOrNull { arch -> arch.`is`(name) }
    }
  }

  val isWindows = _OS_NAME.startsWith("windows")

  val isMac = _OS_NAME.startsWith("mac")

  val isLinux = _OS_NAME.startsWith("linux")

  val isFreeBSD = _OS_NAME.startsWith("freebsd")

  /**
   * Anything not Windows counts as Unix, including macOS and unrecognized names.
   */
  val isUnix = !isWindows

}
