// Stand-in for the IDE host's copyToAsync: copies a stream to its end on an I/O thread, without holding the caller's thread.
package com.intellij.util.io

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.io.InputStream
import java.io.OutputStream

suspend fun InputStream.copyToAsync(outputStream: OutputStream): Long = runInterruptible(Dispatchers.IO) { copyTo(outputStream) }
