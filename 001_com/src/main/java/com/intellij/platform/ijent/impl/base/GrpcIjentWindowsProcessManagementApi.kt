package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelProcessManagementWindowsApi

/**
 * Management of the remote Windows machine's processes, through the same connection as [GrpcIjentExecApiDelegate].
 */
internal class GrpcIjentWindowsProcessManagementApi(private val delegate: GrpcIjentExecApiDelegate) : EelProcessManagementWindowsApi
