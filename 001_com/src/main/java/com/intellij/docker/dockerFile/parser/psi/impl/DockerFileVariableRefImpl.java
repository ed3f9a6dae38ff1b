/*
 * Node for a variable reference; it finds its name and its dollar sign among its own tokens.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.docker.dockerFile.parser.psi.DockerFileVariableRef;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerFileVariableRefImpl extends DockerPsiVariableReferenceBase implements DockerFileVariableRef {
  public DockerFileVariableRefImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable PsiElement getReferencedName() {
    // The first IDENTIFIER token directly under this node, or null when none exists; only direct
    // children are searched.
    return findChildByType(DockerTokenTypes.IDENTIFIER);
  }

  @Override
  public @NotNull PsiElement getDollar() {
    // The DOLLAR token among the direct children; if there are several, the first one is returned.
    return findChildByType(DockerTokenTypes.DOLLAR);
  }
}
