/*
 * Node for one piece of a FROM image reference; it wraps its syntax-tree node and adds nothing.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileNameChain;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileNameChainImpl extends DockerPsiCompositeElementImpl implements DockerFileNameChain {
  public DockerFileNameChainImpl(@NotNull ASTNode node) {
    super(node);
  }
}
