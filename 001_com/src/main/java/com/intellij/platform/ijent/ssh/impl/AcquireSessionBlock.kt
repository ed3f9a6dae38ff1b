/*
 * Adapts session acquisition into a suspend function value: each call runs the manager's
 * createUnmanagedSession inside the captured provisioning-progress coroutine context and returns
 * the resulting IjentSession.
 */
package com.intellij.platform.ijent.ssh.impl

import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.ssh.SessionConfig
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

private class AcquireSessionBlock(
  private val provisioningProgress: CoroutineContext,
  private val manager: AbstractIjentSshManager,
  private val uhp: UserHostPort,
  private val sessionConfig: SessionConfig,
) : suspend (UserHostPort) -> IjentSession {
  // The passed address is ignored; the session is created for the captured uhp.
  override suspend fun invoke(userHostPort: UserHostPort): IjentSession = withContext(provisioningProgress) {
    // The parent for the session's scopes comes from the manager's coroutineScope, and the address
    // and config are those fixed at construction.
    manager.createUnmanagedSession(ParentOfIjentScopes(manager.coroutineScope), uhp, sessionConfig)
  }
}
