/*
 * Here-document node whose one getter finds its content block among its direct children.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileHeredoc;
import com.intellij.docker.dockerFile.parser.psi.DockerFileHeredocContentBlock;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileHeredocImpl extends DockerPsiCompositeElementImpl implements DockerFileHeredoc {
  public DockerFileHeredocImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull DockerFileHeredocContentBlock getHeredocContentBlock() {
    // getChildOfType returns the first direct child that is a content block; a block nested deeper
    // is not found.
    return PsiTreeUtil.getChildOfType(this, DockerFileHeredocContentBlock.class);
  }
}
