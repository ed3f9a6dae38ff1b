/*
 * Wraps an external CLI entrypoint so that calling execute deletes it.
 */
package com.intellij.platform.ijent.impl.base

internal class ConsumeInvocationsDeleteBlock(
  private val entrypoint: GrpcIjentExecApiDelegate.GrpcIjentExternalCliEntrypoint) {
  suspend fun execute() {
    entrypoint.delete()
  }
}
