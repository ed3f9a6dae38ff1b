package com.intellij.platform.completion.common.protocol.modCommand

import kotlinx.serialization.Serializable

/**
 * A command which describes changes to be applied to System Options.
 */
@Serializable
data class RpcUpdateSystemOptions(val options: List<ModifiedOption>) : RpcModCommand {

  /**
   * One option change keyed by bindId; old and new values may be null.
   */
  @Serializable
  data class ModifiedOption(
    val bindId: String,
    val oldValue: String?,
    val newValue: String?,
  )
}
