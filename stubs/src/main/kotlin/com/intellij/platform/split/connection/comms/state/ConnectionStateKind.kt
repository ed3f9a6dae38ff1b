// Stand-in for the IDE host's state of the thin client's connection to its backend.
package com.intellij.platform.split.connection.comms.state

sealed interface ConnectionStateKind {
  data object Connecting : ConnectionStateKind
  data object Connected : ConnectionStateKind
  data object Terminated : ConnectionStateKind
}
