package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.spi.IjentConnectionStrategy
import java.util.UUID

/**
 * Version of the initiation protocol between the IDE and IJent
 * This class is highly coupled to [IjentConnectionStrategy]
 */
sealed interface InitialProtocolResult {
  /**
   * STDIO carries no connection parameters, unlike Tcp and HyperV, so it is a singleton.
   */
  data object STDIO : InitialProtocolResult

  data class Tcp(
    val strategy: IjentConnectionStrategy.Tcp,
  ) : InitialProtocolResult

  data class HyperV(
    val port: Int,
    val vmId: UUID,
  ) : InitialProtocolResult
}
