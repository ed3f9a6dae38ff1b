// Stand-in for the IDE host's Platform: the kind of operating system a process runs on.
package com.intellij.execution

enum class Platform { WINDOWS, UNIX }
