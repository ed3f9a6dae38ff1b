// Stand-in for the IDE host's PtyOptions: the size of the terminal a process is given.
package com.intellij.execution.target

interface PtyOptions {
  val initialColumns: Int
  val initialRows: Int
}
