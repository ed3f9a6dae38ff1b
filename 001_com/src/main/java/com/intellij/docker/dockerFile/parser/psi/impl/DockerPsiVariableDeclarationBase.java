/*
 * Abstract base giving variable declarations the naming, renaming and file-local use scope of the
 * shared declaration base, with no behavior of its own beyond passing the node up.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiVariableDeclaration;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public abstract class DockerPsiVariableDeclarationBase extends DockerPsiDeclarationBase implements DockerPsiVariableDeclaration {
  public DockerPsiVariableDeclarationBase(@NotNull final ASTNode node) {
    super(node);
  }
}
