// Stand-in for the IDE host's environment API (eel): which environment a path or an API belongs to, and its OS family.
package com.intellij.platform.eel

interface EelDescriptor {
  val osFamily: EelOsFamily
}

enum class EelOsFamily { Posix, Windows }

fun EelOsFamily.isWindows(): Boolean = this == EelOsFamily.Windows

/** The machine an environment runs on. */
interface EelMachine {
  suspend fun toEelApi(descriptor: EelDescriptor): EelApi
}
