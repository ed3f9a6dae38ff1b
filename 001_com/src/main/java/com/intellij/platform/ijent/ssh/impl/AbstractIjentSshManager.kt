package com.intellij.platform.ijent.ssh.impl

import com.intellij.openapi.components.service
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.ijent.spi.IjentSessionProvider
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.platform.ijent.ssh.impl.ijentOverSshJ.createIjentOverSshStrategy
import com.intellij.ssh.SessionConfig
import kotlinx.coroutines.CoroutineScope

/** Deploys agents over SSH in scopes under [coroutineScope]. */
abstract class AbstractIjentSshManager(val coroutineScope: CoroutineScope) {
  /** A new session with an agent deployed over the SSH session [sessionConfig] describes, kept in no pool. */
  suspend fun createUnmanagedSession(parent: ParentOfIjentScopes, uhp: UserHostPort, sessionConfig: SessionConfig): IjentSession =
    createIjentOverSshStrategy(parent, "IJent over SSH $uhp", sessionConfig).createIjentSession(service<IjentSessionProvider>())
}
