// Stand-in for the IDE host's remote agent scopes: the scope that agent scopes are made under, and the dispatcher a call runs on.
package com.intellij.platform.ijent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlin.coroutines.ContinuationInterceptor

class ParentOfIjentScopes(val s: CoroutineScope)

/** The dispatcher the calling coroutine runs on; the default one where it has none of its own. */
suspend fun currentCoroutineDispatcher(): CoroutineDispatcher =
  currentCoroutineContext()[ContinuationInterceptor] as? CoroutineDispatcher ?: Dispatchers.Default
