/*
 * Applies an in-place edit to a heredoc content block. It rebuilds the block's text with the
 * change and parses that text alone as a new Dockerfile, then swaps the parsed block in for the
 * old one.
 */
package com.intellij.docker.dockerFile.parser.psi.impl

import com.intellij.docker.dockerFile.DockerLanguage
import com.intellij.docker.dockerFile.parser.psi.DockerFileHeredocContentBlock
import com.intellij.openapi.util.TextRange
import com.intellij.psi.AbstractElementManipulator
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerPsiHeredocContentManipulator : AbstractElementManipulator<DockerFileHeredocContentBlock>() {

  override fun handleContentChange(element: DockerFileHeredocContentBlock, range: TextRange, newContent: String): DockerFileHeredocContentBlock {
    // The range is measured within the element's text, not the file's.
    val newElementText = range.replace(element.text, newContent)
    val dockerFile = PsiFileFactory.getInstance(element.project)
                       .createFileFromText(DockerLanguage, newElementText) as? PsiFile ?: return element
    // When the new text's first node is not a heredoc content block, nothing is replaced and the
    // unchanged element is returned.
    val newHeredocContentBlock = dockerFile.firstChild as? DockerFileHeredocContentBlock ?: return element
    // replace returns the copy actually inserted into the tree, which callers receive instead of
    // the parsed original.
    return element.replace(newHeredocContentBlock) as DockerFileHeredocContentBlock
  }
}
