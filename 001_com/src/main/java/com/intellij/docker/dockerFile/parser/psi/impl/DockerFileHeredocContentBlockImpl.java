/*
 * Node for the lines of a here-document; it wraps its syntax-tree node and adds no behaviour of
 * its own.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileHeredocContentBlock;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileHeredocContentBlockImpl extends DockerPsiCompositeElementImpl implements DockerFileHeredocContentBlock {
  public DockerFileHeredocContentBlockImpl(@NotNull ASTNode node) {
    super(node);
  }
}
