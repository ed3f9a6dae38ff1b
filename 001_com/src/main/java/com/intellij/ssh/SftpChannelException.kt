/*
 * Represents an SFTP failure that carries the numeric status code. create maps sshj's NO_SUCH_FILE
 * and PERMISSION_DENIED codes to dedicated subclasses and any other code to this base class.
 * Callers can therefore catch the specific cases by type.
 */
package com.intellij.ssh

import kotlin.jvm.JvmStatic
import net.schmizz.sshj.sftp.Response

open class SftpChannelException : SshException {
  val code: Int

  protected constructor(code: Int, message: String) : super(message) {
    this.code = code
  }

  protected constructor(code: Int, message: String, cause: Throwable) : super(message, cause) {
    this.code = code
  }

  companion object {
    @JvmStatic
    fun create(code: Int, message: String, cause: Throwable): SftpChannelException {
      return when {
        code == Response.StatusCode.NO_SUCH_FILE.code -> SftpChannelNoSuchFileException(message, cause)
        code == Response.StatusCode.PERMISSION_DENIED.code -> SftpChannelPermissionDeniedException(message, cause)
        else -> SftpChannelException(code, message, cause)
      }
    }
  }

  override fun toString(): String {
    // Output has the form "<class name>: [<code>] <message>", so the status code appears even when
    // the message omits it.
    return "${javaClass.name}: [$code] $message"
  }
}
