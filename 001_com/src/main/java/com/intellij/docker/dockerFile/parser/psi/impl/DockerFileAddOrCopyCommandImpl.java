/*
 * Implements the ADD/COPY node over its syntax-tree node, answering each getter by gathering
 * direct children of one interface type. PsiTreeUtil.getChildrenOfTypeAsList looks only at
 * immediate children, keeps source order and returns an empty list rather than null when nothing
 * matches, so an instruction with no options yields an empty option list. Each call builds a new
 * list.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileAddOrCopyCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileFileOrUrl;
import com.intellij.docker.dockerFile.parser.psi.DockerFileHeredoc;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularOption;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileAddOrCopyCommandImpl extends DockerFileCommandImpl implements DockerFileAddOrCopyCommand {
  public DockerFileAddOrCopyCommandImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull List<DockerFileRegularOption> getRegularOptionList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileRegularOption.class);
  }

  @Override
  public @NotNull List<DockerFileFileOrUrl> getFileOrUrlList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileFileOrUrl.class);
  }

  @Override
  public @NotNull List<DockerFileHeredoc> getHeredocList() {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileHeredoc.class);
  }
}
