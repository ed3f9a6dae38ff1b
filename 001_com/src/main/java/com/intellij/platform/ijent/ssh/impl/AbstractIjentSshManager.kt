package com.intellij.platform.ijent.ssh.impl

import com.intellij.openapi.components.service
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.ijent.spi.IjentSessionProvider
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.platform.ijent.ssh.impl.ijentOverSshJ.createIjentOverSshStrategy
import com.intellij.ssh.SessionConfig
import com.intellij.ssh.SshBackendLibrary
import kotlinx.coroutines.CoroutineScope

/** Deploys agents over SSH in scopes under [coroutineScope]. */
abstract class AbstractIjentSshManager(val coroutineScope: CoroutineScope) {
  /**
   * A new session with an agent deployed over sshj to the host [sessionConfig] describes, kept in no pool. The deploy
   * goes over sshj whatever backend [sessionConfig] asks for: over the remote environment it would wait for itself.
   */
  suspend fun createUnmanagedSession(parent: ParentOfIjentScopes, uhp: UserHostPort, sessionConfig: SessionConfig): IjentSession {
    val overSshj = SessionConfig(sessionConfig.initialHost, sessionConfig.connectionConfig, sessionConfig.sshPasswordProvider,
                                 sessionConfig.disconnectTrigger, SshBackendLibrary.SSHJ, sessionConfig.progressIndicator)
    return createIjentOverSshStrategy(parent, "IJent over SSH $uhp", overSshj).createIjentSession(service<IjentSessionProvider>())
  }
}
