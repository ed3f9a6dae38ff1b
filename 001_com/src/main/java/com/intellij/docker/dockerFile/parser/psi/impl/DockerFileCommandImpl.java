/*
 * Shared base of every instruction node here: it only passes the syntax-tree node up, so
 * subclasses add the typed child lookups.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiCommand;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileCommandImpl extends DockerPsiCompositeElementImpl implements DockerPsiCommand {
  public DockerFileCommandImpl(@NotNull ASTNode node) {
    super(node);
  }
}
