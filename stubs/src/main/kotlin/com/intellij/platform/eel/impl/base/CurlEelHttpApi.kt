// Stand-in for the IDE host's HTTP API over an environment's `curl`: nothing here makes requests through it.
package com.intellij.platform.eel.impl.base

import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelHttpApi

class CurlEelHttpApi(val exec: EelExecApi) : EelHttpApi
