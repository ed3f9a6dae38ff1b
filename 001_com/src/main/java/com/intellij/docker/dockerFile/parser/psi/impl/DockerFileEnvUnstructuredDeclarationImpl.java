/*
 * Implements the legacy NAME value... declaration of ENV, reading its name from its own tokens.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.docker.dockerFile.parser.psi.DockerFileEnvUnstructuredDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileEnvUnstructuredDeclarationImpl extends DockerPsiVariableDeclarationBase implements DockerFileEnvUnstructuredDeclaration {
  public DockerFileEnvUnstructuredDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull PsiElement getDeclaredName() {
    // The first IDENTIFIER token directly under this node is the name; tokens inside child nodes
    // are not searched.
    return findChildByType(DockerTokenTypes.IDENTIFIER);
  }
}
