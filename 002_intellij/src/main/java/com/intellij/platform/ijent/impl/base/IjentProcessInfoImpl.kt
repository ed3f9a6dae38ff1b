/*
 * Immutable value holding the IJent process's architecture, remote PID, version and executable
 * path, compared by value as a data class.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi
import com.intellij.platform.ijent.IjentProcessInfo

data class IjentProcessInfoImpl(
  override val architecture: String,
  override val remotePid: EelApi.Pid,
  override val version: String,
  override val remoteExecutablePath: String,
) : IjentProcessInfo
