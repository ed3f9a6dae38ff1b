// Stand-in for the IDE host's CachesInvalidator: a plugin's part of "invalidate caches".
package com.intellij.ide.caches

abstract class CachesInvalidator {
  abstract fun invalidateCaches()
}
