// Stand-in for the IDE host's KillableColoredProcessHandler: the handler of a process started from a command line.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine

class KillableColoredProcessHandler(commandLine: GeneralCommandLine) :
  OSProcessHandler(commandLine.createProcess(), commandLine.commandLineString, commandLine.charset)
