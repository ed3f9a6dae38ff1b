// Stand-in for the IDE host's environment API (eel): whether a read reached the end of its stream.
package com.intellij.platform.eel

enum class ReadResult { EOF, NOT_EOF }
