package com.intellij.ssh.fus

import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.ssh.fus.SshApplicationUsagesCollector.SharedFields

// Collects remote server info for as long as the calling coroutine lives; the shared flow never completes.
suspend fun collectRemoteServerInfo() {
  val sharedFields = ApplicationManager.getApplication().serviceAsync<SharedFields>()
  // One collector, with a cache capped at 100 entries, handles every emission for the whole
  // collection.
  sharedFields.remoteServerInfoFlow
    .collect(
      RemoteServerInfoCollector(
        Caffeine.newBuilder().maximumSize(100).build(), sharedFields
      )
    )
}
