// Stand-in for the IDE host's Dispatchers.UI: the Swing event thread, as Dispatchers.EDT.
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Suppress("UnusedReceiverParameter")
val Dispatchers.UI: CoroutineDispatcher get() = Dispatchers.EDT

/** The Swing event thread, where the model may be read and written. */
@Suppress("UnusedReceiverParameter")
val Dispatchers.UiWithModelAccess: CoroutineDispatcher get() = Dispatchers.EDT
