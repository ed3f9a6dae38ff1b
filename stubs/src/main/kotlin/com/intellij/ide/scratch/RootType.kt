// Stand-in for the IDE host's scratch root types: a kind of scratch file root, registered as com.intellij.scratch.rootType.
package com.intellij.ide.scratch

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager

abstract class RootType protected constructor(val id: String, val displayName: String?) {
  companion object {
    /** The registered root of [rootType]. */
    @JvmStatic
    fun <T : RootType> findByClass(rootType: Class<T>): T =
      (ApplicationManager.getApplication() as HostApplication).extensions("com.intellij.scratch.rootType").filterIsInstance(rootType).single()
  }
}
