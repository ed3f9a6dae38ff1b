package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelProcessManagementPosixApi

/**
 * Management of the remote machine's processes, through the same connection as [GrpcIjentExecApiDelegate].
 */
internal class GrpcIjentPosixProcessManagementApi(private val delegate: GrpcIjentExecApiDelegate) : EelProcessManagementPosixApi
