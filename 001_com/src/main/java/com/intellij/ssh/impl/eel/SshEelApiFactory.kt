package com.intellij.ssh.impl.eel

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelOsFamily
import com.intellij.ssh.SessionConfig
import org.jetbrains.annotations.ApiStatus

/**
 * Factory for creating EelApi instances from a SessionConfig.
 *
 * Implementations are registered as extension point implementations;
 * [Default] delegates to the single registered one.
 */
@ApiStatus.Internal
interface SshEelApiFactory {
  /**
   * Creates an EelApi from a SessionConfig.
   *
   * @param sessionConfig The SSH session configuration
   * @param addToPool Whether to add the created API to the pool
   * @param overrideCache Whether to override the cached connection
   * @param osFamily Target OS family, or null if not specified
   * @return The created EelApi
   */
  suspend fun create(
    sessionConfig: SessionConfig,
    addToPool: Boolean,
    overrideCache: Boolean,
    osFamily: EelOsFamily? = null
  ): EelApi?

  /**
   * Checks if an EelApi is still running.
   *
   * @param eel The EelApi to check
   * @return true if still running
   */
  fun isRunning(eel: EelApi): Boolean = true

  /**
   * Waits for an EelApi to terminate.
   *
   * @param eel The EelApi to wait for
   */
  suspend fun awaitTermination(eel: EelApi): Boolean = false

  companion object Default : SshEelApiFactory {
    private val EP_NAME = ExtensionPointName.create<SshEelApiFactory>("com.intellij.ssh.eel.api.factory")

    /**
     * Narrowed to non-null: this override either returns an API or throws.
     */
    override suspend fun create(
      sessionConfig: SessionConfig,
      addToPool: Boolean,
      overrideCache: Boolean,
      osFamily: EelOsFamily?,
    ): EelApi {
      // singleOrNull gives null when zero or several implementations are registered; either case,
      // or a null from the implementation, ends in this error.
      return EP_NAME.extensionList.singleOrNull()?.create(sessionConfig, addToPool, overrideCache, osFamily)
             ?: error(
               "IJent-over-SSHJ SSH backend is not available: " +
               "intellij.platform.ijent.ssh is not loaded"
             )
    }

    override fun isRunning(eel: EelApi): Boolean {
      // Without exactly one implementation, every API is reported as running.
      return EP_NAME.extensionList.singleOrNull()?.isRunning(eel) ?: true
    }

    override suspend fun awaitTermination(eel: EelApi): Boolean {
      // Without exactly one implementation, this returns false at once instead of waiting.
      return EP_NAME.extensionList.singleOrNull()?.awaitTermination(eel) ?: false
    }
  }
}
