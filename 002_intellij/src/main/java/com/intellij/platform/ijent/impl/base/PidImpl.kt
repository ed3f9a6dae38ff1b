package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi

/**
 * A process id on the remote side.
 */
internal data class PidImpl(override val value: Long) : EelApi.Pid {
  override fun toString(): String = value.toString()
}
