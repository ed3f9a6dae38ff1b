@file:ApiStatus.Internal

package com.intellij.docker.dockerFile.utils

import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiLanguageInjectionHost
import org.jetbrains.annotations.ApiStatus

/** Dockerfile, Dockerfile.<suffix> and <name>.dockerfile, in any case. */
fun isDockerFileName(name: String): Boolean =
  name.equals("Dockerfile", ignoreCase = true) || name.startsWith("Dockerfile.", ignoreCase = true) ||
  name.endsWith(".dockerfile", ignoreCase = true)

/** The nodes that make up the image reference of a FROM command; null when it names none. */
fun findImageNodes(fromCommand: DockerFileFromCommand): List<PsiElement>? = fromCommand.nameChainList.takeIf { it.isNotEmpty() }

fun List<PsiElement>.getText(): String = joinToString("") { it.text }

/** The file that [element] is in: the top of its tree. */
fun findRoot(element: PsiElement): PsiElement? = element.containingFile

/** The element that [this] file is injected into; null for a file of its own. */
fun PsiFile.findInjectionHost(): PsiElement? = context as? PsiLanguageInjectionHost
