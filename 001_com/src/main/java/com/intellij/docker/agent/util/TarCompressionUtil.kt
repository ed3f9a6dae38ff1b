package com.intellij.docker.agent.util

import java.io.InputStream
import org.apache.commons.compress.compressors.CompressorException
import org.apache.commons.compress.compressors.CompressorStreamFactory
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object TarCompressionUtil {
  /** The tar stream inside [input] (gzip, bzip2, xz ... as the stream's first bytes tell), or [input] itself when it is not compressed. [input] must support mark. */
  @JvmStatic
  fun decompressStream(input: InputStream): InputStream =
    try {
      CompressorStreamFactory().createCompressorInputStream(input)
    }
    catch (_: CompressorException) {
      input
    }
}
