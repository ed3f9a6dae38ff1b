package com.intellij.platform.ijent.ssh

import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.ijent.ssh.impl.AbstractIjentSshManager
import com.intellij.ssh.SessionConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap

/** The sessions with agents deployed over SSH, one per address in the pool, kept while their agent runs. */
object IjentSshManager : AbstractIjentSshManager(CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
  private val pool = ConcurrentHashMap<UserHostPort, IjentSession>()
  private val lock = Mutex()

  /**
   * The pooled running session for [uhp] unless [overrideCache]; otherwise a new one, which is pooled when [addToPool]
   * and then replaces the pooled one.
   */
  suspend fun getOrCreateSession(uhp: UserHostPort, sessionConfig: SessionConfig, addToPool: Boolean, overrideCache: Boolean): IjentSession =
    lock.withLock {
      pooledSession(uhp)?.takeIf { !overrideCache }?.let { return it }
      val session = createUnmanagedSession(ParentOfIjentScopes(coroutineScope), uhp, sessionConfig)
      if (addToPool) pool[uhp] = session
      session
    }

  /** The pooled session for [uhp] while its agent runs. */
  fun pooledSession(uhp: UserHostPort): IjentSession? = pool[uhp]?.takeIf { it.isRunning() }

  /** The environments of the pooled running sessions. */
  val knownDescriptors: Collection<SshEelDescriptor>
    get() = pool.keys.mapNotNull { uhp -> pooledSession(uhp)?.let { SshEelDescriptor(it.platform.osFamily, uhp) } }

  fun isInitialized(descriptor: SshEelDescriptor): Boolean = pooledSession(descriptor.uhp) != null

  suspend fun getOrCreate(descriptor: SshEelDescriptor, sessionConfig: SessionConfig, addToPool: Boolean, overrideCache: Boolean): IjentApi =
    getOrCreateSession(descriptor.uhp, sessionConfig, addToPool, overrideCache).getIjentInstance(descriptor)
}
