/*
 * Node for an exec-form command's JSON array; it wraps its syntax-tree node and adds no behaviour
 * of its own.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileParametersInJsonForm;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileParametersInJsonFormImpl extends DockerPsiCompositeElementImpl implements DockerFileParametersInJsonForm {
  public DockerFileParametersInJsonFormImpl(@NotNull ASTNode node) {
    super(node);
  }
}
