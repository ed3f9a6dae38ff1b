// Stand-in for the IDE host's remote agent session: here only its log levels.
package com.intellij.platform.ijent

interface IjentSession {
  enum class LogLevel { INFO, DEBUG, TRACE }
}
