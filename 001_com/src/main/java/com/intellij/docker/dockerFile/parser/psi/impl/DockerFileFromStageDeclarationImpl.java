/*
 * Node for the stage name a FROM instruction declares; all of its behaviour comes from the
 * stage-declaration base it extends.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileFromStageDeclaration;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileFromStageDeclarationImpl extends DockerPsiStageDeclarationBase implements DockerFileFromStageDeclaration {
  public DockerFileFromStageDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }
}
