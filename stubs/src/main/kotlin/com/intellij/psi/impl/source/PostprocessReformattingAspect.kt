// Stand-in for the IDE host's PostprocessReformattingAspect. The host stand-in never reformats after a PSI change, so work inside runs as it is.
package com.intellij.psi.impl.source

import com.intellij.openapi.project.Project

class PostprocessReformattingAspect private constructor() {
  fun disablePostprocessFormattingInside(runnable: Runnable) = runnable.run()

  companion object {
    private val INSTANCE = PostprocessReformattingAspect()

    @JvmStatic fun getInstance(project: Project?): PostprocessReformattingAspect = INSTANCE
  }
}
