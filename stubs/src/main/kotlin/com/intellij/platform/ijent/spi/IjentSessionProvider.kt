// Stand-in for the IDE host's remote agent SPI: what turns a launched agent into a session (the plug-in implements it).
package com.intellij.platform.ijent.spi

import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.ijent.IjentSession

interface IjentSessionProvider {
  suspend fun connect(
    strategy: IjentConnectionStrategy,
    platform: EelPlatform,
    remoteBinaryPath: String,
    mediator: IjentSessionMediator,
  ): IjentSession
}
