// Stand-in for the IDE host's remote agent deployment SPI: a way to put an agent somewhere and start a session with it.
package com.intellij.platform.ijent.spi

import com.intellij.platform.ijent.IjentSession

interface IjentDeployingStrategy {
  suspend fun createIjentSession(provider: IjentSessionProvider): IjentSession
}
