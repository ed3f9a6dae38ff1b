// Stand-in for the IDE host's com.intellij.diagnostic: a failure blamed on a plugin, and the rethrow of control flow.
package com.intellij.diagnostic

import com.intellij.openapi.extensions.PluginId

class PluginException(message: String, val pluginId: PluginId?) : RuntimeException(message)

fun rethrowControlFlowException(e: Throwable) = com.intellij.openapi.diagnostic.rethrowControlFlowException(e)

@JvmName("rethrowControlFlowExceptionOf")
fun Throwable.rethrowControlFlowException() = rethrowControlFlowException(this)
