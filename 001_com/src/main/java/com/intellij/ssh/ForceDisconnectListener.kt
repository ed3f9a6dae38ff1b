package com.intellij.ssh

import java.util.EventListener

/** Told when a connection attempt must be dropped, e.g. after its check was cancelled. */
interface ForceDisconnectListener : EventListener {
  fun forceDisconnect()
}
