// Stand-in for the IDE host's remote connection settings: the host key checking modes of SshConnectionConfigPatch.
package com.intellij.remote

class SshConnectionConfigPatch {
  class HostKeyVerifier {
    enum class StrictHostKeyChecking { YES, NO, ASK, ACCEPT_NEW }
  }
}
