/*
 * Common PSI contract for Dockerfile composite elements: navigable, and able to report the node
 * type behind them.
 */
package com.intellij.docker.dockerFile.parser.psi;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.ApiStatus;

public interface DockerPsiCompositeElement extends NavigatablePsiElement {
  @ApiStatus.Internal
  IElementType getTokenType();
}
