package com.intellij.ssh.impl.eel

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.provider.localEel
import com.intellij.ssh.SessionConfig

/** Registered by the tests' plugin.xml: the remote environment of every SSH session is this machine's. */
class LocalSshEelApiFactory : SshEelApiFactory {
  override suspend fun create(sessionConfig: SessionConfig, addToPool: Boolean, overrideCache: Boolean, osFamily: EelOsFamily?): EelApi = localEel
}
