/*
 * Root PSI element of a parsed Dockerfile, tied to the Dockerfile language through PsiFileBase.
 */
package com.intellij.docker.dockerFile

import com.intellij.extapi.psi.PsiFileBase
import com.intellij.psi.FileViewProvider
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerPsiFile(viewProvider: FileViewProvider) : PsiFileBase(viewProvider, DockerLanguage)
