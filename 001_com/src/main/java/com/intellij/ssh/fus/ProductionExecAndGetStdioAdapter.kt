/*
 * Adapts SshApplicationUsagesCollectorImpl to the ExecAndGetStdio function type by forwarding each
 * call, with identity taken from the wrapped instance.
 */
package com.intellij.ssh.fus

import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetOutputResult
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetStdio

// Delegates to the production implementation; adapters over the same implementation are equal.
private class ProductionExecAndGetStdioAdapter(
  private val impl: SshApplicationUsagesCollectorImpl,
) : ExecAndGetStdio {
  /**
   * Passes all five arguments through unchanged and returns the implementation's result as is, so
   * any suspension or exception comes straight from it.
   */
  override suspend fun invoke(
    host: String, port: Int, user: String, backend: SshBackendLibrary, command: String,
  ): ExecAndGetOutputResult = impl.productionExecAndGetStdio(host, port, user, backend, command)

  override fun equals(other: Any?): Boolean =
    other is ProductionExecAndGetStdioAdapter && other.impl == impl

  /**
   * Reuses the wrapped instance's hash, so adapters that are equal also share a hash code, as
   * hash-based collections require.
   */
  override fun hashCode(): Int = impl.hashCode()
}
