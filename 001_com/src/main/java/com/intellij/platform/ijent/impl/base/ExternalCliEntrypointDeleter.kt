/*
 * Private extension that discards an external CLI entrypoint through its suspend delete().
 */
package com.intellij.platform.ijent.impl.base

private suspend fun GrpcIjentExecApiDelegate.GrpcIjentExternalCliEntrypoint.deleteExternalCliEntrypoint() {
  delete()
}
