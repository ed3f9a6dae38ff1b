// Stand-in for the IDE host's machine whose environment is a remote agent: the agent's session it holds now, if any.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelMachine

interface IjentMachine : EelMachine {
  val cachedIjentSession: IjentSession?
}
