// Stand-in for the IDE host's Executor and DefaultRunExecutor: how a run configuration is run (Run, Debug, ...); the host stand-in has Run.
package com.intellij.execution

abstract class Executor(val id: String)
