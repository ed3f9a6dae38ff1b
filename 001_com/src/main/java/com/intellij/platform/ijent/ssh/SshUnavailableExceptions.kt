/*
 * Defines two conclusive unavailability errors that tell SSH login failures apart from connection
 * failures.
 */
package com.intellij.platform.ijent.ssh

import com.intellij.platform.eel.EelUnavailableException

/**
 * Passes message and cause straight to the Conclusive base.
 */
class SshAuthenticationFailed(message: String, cause: Throwable?) : EelUnavailableException.Conclusive(message, cause)

class SshConnectionFailed(message: String, cause: Throwable?) : EelUnavailableException.Conclusive(message, cause)
