package com.intellij.ssh.fus

import com.github.benmanes.caffeine.cache.Cache
import com.intellij.ssh.fus.SshApplicationUsagesCollector.RemoteServerInfo
import com.intellij.ssh.fus.SshApplicationUsagesCollector.SharedFields
import kotlinx.coroutines.flow.FlowCollector

/** Logs what is learnt of a server once, until it changes; [cache] holds the last info of each user@host:port. */
internal class RemoteServerInfoCollector(
  private val cache: Cache<Triple<String, String, Int>, RemoteServerInfo>,
  private val sharedFields: SharedFields,
) : FlowCollector<RemoteServerInfo> {
  override suspend fun emit(value: RemoteServerInfo) {
    if (cache.getIfPresent(value.userHostPort) == value) return
    cache.put(value.userHostPort, value)
    sharedFields.remoteServerInfo.log(value.os, value.arch)
  }
}
