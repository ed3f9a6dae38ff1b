/*
 * Node for one instruction option, exposing its name token and its value node, either of which may
 * be absent.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularOption;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularValue;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerFileRegularOptionImpl extends DockerPsiRegularOptionBase implements DockerFileRegularOption {
  public DockerFileRegularOptionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable PsiElement getOptionName() {
    // The first IDENTIFIER token directly under this node, or null when no such token exists.
    return findChildByType(DockerTokenTypes.IDENTIFIER);
  }

  @Override
  public @Nullable DockerFileRegularValue getRegularValue() {
    // First direct child that is a value node; null when the option has no value part.
    return PsiTreeUtil.getChildOfType(this, DockerFileRegularValue.class);
  }
}
