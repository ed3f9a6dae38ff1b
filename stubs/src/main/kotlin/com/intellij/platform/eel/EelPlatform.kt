// Stand-in for the IDE host's environment API (eel): the operating system and architecture of an environment.
package com.intellij.platform.eel

interface EelPlatform {
  interface Posix : EelPlatform

  interface Windows : EelPlatform

  val osFamily: EelOsFamily get() = if (this is Windows) EelOsFamily.Windows else EelOsFamily.Posix
}

fun isWindows(osFamily: EelOsFamily): Boolean = osFamily == EelOsFamily.Windows
