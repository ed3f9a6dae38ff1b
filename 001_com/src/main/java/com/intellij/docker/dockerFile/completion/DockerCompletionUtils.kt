/*
 * Completion helpers for Dockerfile PSI: one offers names of stages declared by earlier FROM
 * commands, the other finds the nearest non-whitespace leaf before an element without crossing a
 * newline.
 */
package com.intellij.docker.dockerFile.completion

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand
import com.intellij.docker.dockerFile.utils.findRoot
import com.intellij.icons.AllIcons
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.startOffset

fun CompletionResultSet.addPrevDefinedNamedStages(cur: PsiElement) {
  val isCalledFromFromCommand = PsiTreeUtil.findFirstParent(cur) { it is DockerFileFromCommand } != null
  val file = findRoot(cur)
  val fromCommands = file?.children?.filterIsInstance<DockerFileFromCommand>()?.toMutableList()
  // When cur is not inside a FROM command, the file's last FROM command is dropped before
  // filtering.
  if (!isCalledFromFromCommand && fromCommands != null) {
    fromCommands.removeLastOrNull()
  }
  // Only FROM commands that declare a stage and start before cur contribute, each adding its
  // declared name with an alias icon.
  fromCommands
    ?.filter { it.fromStageDeclaration != null && it.startOffset < cur.startOffset }
    ?.forEach {
      addElement(LookupElementBuilder.create(it.fromStageDeclaration!!.declaredName.text).withIcon(AllIcons.Nodes.Alias))
    }
}

/**
 * Walks leaves backwards and stops at the first whitespace holding a newline, so null means
 * nothing visible precedes psi on its line.
 */
fun prevVisibleLeafAtTheSameLine(psi: PsiElement): PsiElement? =
  generateSequence(PsiTreeUtil.prevLeaf(psi)) { cur -> PsiTreeUtil.prevLeaf(cur) }
    .takeWhile { !(it is PsiWhiteSpace && it.text.contains("\n")) }.firstOrNull { !(it is PsiWhiteSpace) }
