// Stand-in for the IDE host's ModalityState: the host stand-in shows no modal progress, so every state is the same.
package com.intellij.openapi.application

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ModalityState private constructor() {
  companion object {
    private val ANY = ModalityState()

    @JvmStatic
    fun current(): ModalityState = ANY

    @JvmStatic
    fun any(): ModalityState = ANY

    @JvmStatic
    fun defaultModalityState(): ModalityState = ANY
  }
}

fun ModalityState.asContextElement(): CoroutineContext = EmptyCoroutineContext
