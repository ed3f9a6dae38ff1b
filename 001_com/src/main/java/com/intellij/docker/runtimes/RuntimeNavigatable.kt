package com.intellij.docker.runtimes

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiElement
import org.jetbrains.annotations.ApiStatus

/** Navigates to a PSI element found when first asked for. */
@ApiStatus.Internal
class RuntimeNavigatable(private val element: Lazy<PsiElement?>) : DockerRuntimeNavigatable {
  override val navigatable: Navigatable?
    get() = element.value as? Navigatable

  override val virtualFile: VirtualFile?
    get() = element.value?.containingFile?.virtualFile
}
