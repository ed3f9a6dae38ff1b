// Stand-in for the IDE host's environment API (eel): whether a read reached the end of its stream.
package com.intellij.platform.eel

enum class ReadResult {
  EOF, NOT_EOF;

  companion object {
    /** -1 is the end of the stream; any other count is not. */
    fun fromNumberOfReadBytes(numberOfReadBytes: Int): ReadResult = if (numberOfReadBytes == -1) EOF else NOT_EOF
  }
}
