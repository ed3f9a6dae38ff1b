/*
 * Implements the ARG declaration, taking its name from its own tokens.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.docker.dockerFile.parser.psi.DockerFileArgDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileArgDeclarationImpl extends DockerPsiVariableDeclarationBase implements DockerFileArgDeclaration {
  public DockerFileArgDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull PsiElement getDeclaredName() {
    // The name is the first IDENTIFIER token among this node's direct children; identifiers nested
    // inside child nodes are not seen.
    return findChildByType(DockerTokenTypes.IDENTIFIER);
  }
}
