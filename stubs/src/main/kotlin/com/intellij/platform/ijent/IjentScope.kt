// Stand-in for the IDE host's remote agent scope: the coroutine scope a session and its work live in.
package com.intellij.platform.ijent

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class IjentScope(val s: CoroutineScope)

/** The scope's coroutine name with [name] appended. */
fun CoroutineScope.coroutineNameAppended(name: String): CoroutineContext =
  CoroutineName(listOfNotNull(coroutineContext[CoroutineName]?.name, name).joinToString(" > "))
