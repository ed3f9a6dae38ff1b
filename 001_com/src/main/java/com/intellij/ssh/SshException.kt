/*
 * Exceptions of the SSH layer, all kinds of IOException, so code that catches IOException also
 * catches them. Each SFTP exception here carries the SFTP status code matching its case, taken
 * from sshj's status codes.
 */
package com.intellij.ssh

import java.io.IOException
import net.schmizz.sshj.sftp.Response

open class SshException @JvmOverloads constructor(message: String?, cause: Throwable? = null) : IOException(message, cause)

/** Authentication failed or was cancelled. */
class AuthFailSshTransportException @JvmOverloads constructor(message: String?, cause: Throwable? = null) : SshException(message, cause)

/** A channel could not be opened on an otherwise working connection. */
class ChannelSshTransportException(cause: Throwable) : SshException(cause.message, cause)

/**
 * Thrown when a session or channel is asked of a pooled connection after it was disposed.
 */
class SshConnectionDisposedException(message: String) : SshException(message)

class SshTunnelAlreadyRegisteredException(message: String) : SshException(message)

class SftpChannelNoSuchFileException(message: String, cause: Throwable) : SftpChannelException(Response.StatusCode.NO_SUCH_FILE.code, message, cause)

class SftpChannelPermissionDeniedException(message: String, cause: Throwable) : SftpChannelException(Response.StatusCode.PERMISSION_DENIED.code, message, cause)
