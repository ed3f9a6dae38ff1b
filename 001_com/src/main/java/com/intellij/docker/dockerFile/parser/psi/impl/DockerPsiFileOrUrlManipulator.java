/*
 * Edits the text of a Dockerfile ADD/COPY source or destination argument by building a throwaway
 * Dockerfile from the edited text and swapping its parsed argument into the tree in place of the
 * old element.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.DockerLanguage;
import com.intellij.docker.dockerFile.parser.psi.DockerFileAddOrCopyCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileFileOrUrl;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Optional;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerPsiFileOrUrlManipulator extends AbstractElementManipulator<DockerFileFileOrUrl> {

  /**
   * The range is relative to the element's own text; for element "src/a.txt", range 4..5 and new
   * content "b", the parsed text is "ADD src/b.txt".
   */
  @Override
  public DockerFileFileOrUrl handleContentChange(@NotNull DockerFileFileOrUrl element, @NotNull TextRange range, String newContent)
    throws IncorrectOperationException {
    // Parse the new text as an ADD command to obtain a fresh file-or-url element
    String newText = "ADD " + range.replace(element.getText(), newContent);
    PsiFile newFile = PsiFileFactory.getInstance(element.getProject()).createFileFromText(DockerLanguage.INSTANCE, newText);
    // Each step yields empty when the file is null, its first child is not an ADD/COPY command, or
    // the command has no arguments, ending in null.
    DockerFileFileOrUrl newFileOrUrl = Optional.ofNullable(newFile)
      .map(PsiElement::getFirstChild)
      .map(o -> ObjectUtils.tryCast(o, DockerFileAddOrCopyCommand.class))
      .map(DockerFileAddOrCopyCommand::getFileOrUrlList)
      .map(ContainerUtil::getFirstItem)
      .orElse(null);
    // If reparsing finds no argument, the original element is returned unchanged instead of
    // failing.
    return newFileOrUrl != null ? (DockerFileFileOrUrl)element.replace(newFileOrUrl) : element;
  }
}
