/*
 * Decodes a stream as UTF-8 and copies it into a writer that hands each written piece to a
 * callback as a String, so text arrives while the stream is still open.
 */
package com.intellij.clouds.docker.devcontainers.cli.output

import org.jetbrains.annotations.ApiStatus
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Writer
import kotlin.text.Charsets

@ApiStatus.Internal
fun InputStream.consume(chunkConsumer: (String) -> Unit) {
  val reader = InputStreamReader(this, Charsets.UTF_8)
  val writer = WriterConsumingAdapter(chunkConsumer)
  // Blocks until the stream ends, and chunk boundaries follow the reader's buffering, so a chunk
  // may hold part of a line.
  reader.transferTo(writer)
}

/**
 * A writer that hands each written chunk of text to [chunkConsumer] as it comes.
 */
@ApiStatus.Internal
class WriterConsumingAdapter(private val chunkConsumer: (String) -> Unit) : Writer() {
  override fun write(cbuf: CharArray, off: Int, len: Int) {
    // Skips zero-length writes, so the consumer never gets an empty chunk.
    if (len > 0) chunkConsumer(String(cbuf, off, len))
  }

  override fun flush() {}

  override fun close() {}
}
