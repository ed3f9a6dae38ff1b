/*
 * Builds lookup items for Docker image names in a FROM command and computes the typed prefix used
 * for searching. When an item is chosen, its insert handler finds the FROM command again by start
 * offset and replaces the whole span of its image nodes with the lookup string. The prefix comes
 * from the image nodes' text, cut at DUMMY_IDENTIFIER.
 */
package com.intellij.docker.dockerFile.completion

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.docker.agent.image.search.DockerSearch
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand
import com.intellij.docker.dockerFile.utils.findImageNodes
import com.intellij.docker.dockerFile.utils.getText
import com.intellij.docker.ui.utils.getIcon
import com.intellij.openapi.util.TextRange
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset

private val DUMMY_IDENTIFIER = "MAINTAINER"

/**
 * Spans from the first image node's start to the last one's end; null when the command is null or
 * has no image nodes.
 */
private fun computeImageTextRange(fromCommand: DockerFileFromCommand?): TextRange? {
  val imageNodes = fromCommand?.let { findImageNodes(it) }.orEmpty()
  if (imageNodes.isEmpty()) {
    return null
  }
  val first = imageNodes.first()
  val l = imageNodes.last()
  return TextRange(first.startOffset, l.endOffset)
}

internal fun CompletionResultSet.addDockerImage(result: DockerSearch.LookupElement, fromCommandStartOffset: Int) {
  val lookupElement = LookupElementBuilder.create(result.lookupText)
    .withIcon(result.getIcon())
    .withInsertHandler { t, item ->
      val fromCommand = PsiTreeUtil.collectElements(t.file.node.psi) {
        // The command is located again by its start offset in the current file, and first() throws
        // if none matches.
        it is DockerFileFromCommand && it.startOffset == fromCommandStartOffset
      }.first() as DockerFileFromCommand

      computeImageTextRange(fromCommand)?.let {
        t.document.replaceString(it.startOffset, it.endOffset, item.lookupString)
      }
    }
  addElement(lookupElement)
}

private fun removeDummyIdentifier(s: String): String = s.removeSuffix(DUMMY_IDENTIFIER)

internal fun DockerFileFromCommand?.computePrefix(): String? {
  // Example: "ubuntuMAINTAINERxyz" becomes "ubuntuMAINTAINER" via replaceAfter, then "ubuntu" once
  // the suffix is removed; text without the marker passes through unchanged.
  return this?.let { findImageNodes(it)?.getText()?.replaceAfter(DUMMY_IDENTIFIER, "") }?.let(::removeDummyIdentifier)
}
