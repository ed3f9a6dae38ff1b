package com.intellij.ssh.channels

import com.intellij.ssh.RemoteFileObject
import java.io.File

/** Remote files over SFTP. Failures of the server come out as [com.intellij.ssh.SftpChannelException]. */
interface SftpChannel : SshChannel {
  fun file(path: String): RemoteFileObject

  /** Copies [file], a folder with all it holds, to [remoteDir]/[remoteName]. */
  fun uploadFileOrDir(file: File, remoteDir: String, remoteName: String)

  fun downloadFileOrDir(remotePath: String, localFile: File)
}
