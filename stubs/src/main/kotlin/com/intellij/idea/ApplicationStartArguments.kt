// Stand-in for the IDE host's start arguments: the flags that only tune the start, which a command line may hold before its command or paths.
package com.intellij.idea

object ApplicationStartArguments {
  private val KNOWN_ARGUMENTS = setOf("nosplash", "-nosplash", "dontReopenProjects", "disableNonBundledPlugins")

  /** [args] without the start flags. */
  @JvmStatic
  fun stripKnownArguments(args: List<String>): List<String> = args.filterNot { it in KNOWN_ARGUMENTS }
}
