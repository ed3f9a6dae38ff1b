/*
 * Node for one file or URL argument of an instruction; it wraps its syntax-tree node and adds no
 * behaviour of its own.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileFileOrUrl;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileFileOrUrlImpl extends DockerPsiCompositeElementImpl implements DockerFileFileOrUrl {
  public DockerFileFileOrUrlImpl(@NotNull ASTNode node) {
    super(node);
  }
}
