/*
 * Node for the value part of an option; it wraps its syntax-tree node and adds no behaviour of its
 * own.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularValue;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileRegularValueImpl extends DockerPsiCompositeElementImpl implements DockerFileRegularValue {
  public DockerFileRegularValueImpl(@NotNull ASTNode node) {
    super(node);
  }
}
