// Stand-in for the IDE host's Disposable.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()
}
