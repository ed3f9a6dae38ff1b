package com.intellij.docker.utils

import org.jetbrains.annotations.ApiStatus

/**
 * The outcome of an executable search: the program was [Found] at a path, or the search gave up with a [Fallback] name or path.
 */
@ApiStatus.Internal
sealed class FindExeResult(val path: String) {
  class Found(path: String) : FindExeResult(path)

  class Fallback(path: String) : FindExeResult(path)
}
