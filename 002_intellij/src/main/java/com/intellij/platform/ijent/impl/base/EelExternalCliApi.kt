package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelExecApi

/**
 * Creates external CLI entrypoints: scripts on the remote side whose invocations come back to the IDE.
 */
internal interface EelExternalCliApi {
  suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint
}
