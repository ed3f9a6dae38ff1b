// Stand-in for the IDE host's environment API (eel): the descriptor of this machine.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily

object LocalEelDescriptor : EelDescriptor {
  override val osFamily: EelOsFamily =
    if (System.getProperty("os.name").startsWith("Windows")) EelOsFamily.Windows else EelOsFamily.Posix
}
