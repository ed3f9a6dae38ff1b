/*
 * ARG instruction node built on the shared instruction base; it finds its declaration among its
 * children.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileArgCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileArgDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerFileArgCommandImpl extends DockerFileCommandImpl implements DockerFileArgCommand {
  public DockerFileArgCommandImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable DockerFileArgDeclaration getArgDeclaration() {
    // getChildOfType gives the first direct child implementing the declaration interface, or null
    // when no child does; deeper descendants are not searched.
    return PsiTreeUtil.getChildOfType(this, DockerFileArgDeclaration.class);
  }
}
