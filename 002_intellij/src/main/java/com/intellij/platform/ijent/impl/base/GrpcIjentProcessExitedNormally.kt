/*
 * Exception for a normal process exit, whose message asks anyone who sees it to report it.
 */
package com.intellij.platform.ijent.impl.base

internal class GrpcIjentProcessExitedNormally : Exception(
  "Process exited normally. However, if this error message is seen in logs or in UI, it's a bug. Report it, please."
)
