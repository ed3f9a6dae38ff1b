// Stand-in for the remote-development host's client paths: where the client of a build writes its logs on this machine (under the
// host's home, `client/<build>/log`).
package com.jetbrains.gateway.ssh.util

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.BuildNumber

fun BuildNumber.getDefaultClientLogPath(): String = PathManager.getHomeDir().resolve("client").resolve(asString()).resolve("log").toString()
