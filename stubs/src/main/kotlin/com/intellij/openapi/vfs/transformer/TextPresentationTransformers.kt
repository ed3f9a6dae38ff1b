// Stand-in for the IDE host's text presentation transformers: no file type of the host stand-in shows its text otherwise than it is stored.
package com.intellij.openapi.vfs.transformer

import com.intellij.openapi.vfs.VirtualFile

object TextPresentationTransformers {
  @JvmStatic fun fromPersistent(text: CharSequence, file: VirtualFile): CharSequence = text
}
