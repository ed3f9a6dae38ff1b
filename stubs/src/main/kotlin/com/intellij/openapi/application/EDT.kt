// Stand-in for the IDE host's Dispatchers.EDT: the Swing event thread.
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor
import javax.swing.SwingUtilities

private val edt: CoroutineDispatcher = Executor { SwingUtilities.invokeLater(it) }.asCoroutineDispatcher()

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineDispatcher get() = edt
