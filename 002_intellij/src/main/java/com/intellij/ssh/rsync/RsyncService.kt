package com.intellij.ssh.rsync

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** The rsync settings: the program, its options, and the shell it runs remote commands with. */
@Service
class RsyncService {
  var rsyncPath: String = "rsync"
  var options: String = "-zar"
  var shellPath: String = "ssh"

  companion object {
    @JvmStatic
    fun getInstance(): RsyncService = service()
  }
}
