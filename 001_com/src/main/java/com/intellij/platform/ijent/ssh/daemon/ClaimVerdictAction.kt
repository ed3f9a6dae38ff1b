package com.intellij.platform.ijent.ssh.daemon

/**
 * An action that does nothing.
 */
private object ClaimVerdictAction : () -> Unit {
  /**
   * Has no side effects, so it can be invoked any number of times.
   */
  override fun invoke() {}
}
