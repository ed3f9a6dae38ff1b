/*
 * Token and node type for Dockerfile syntax; every instance carries a debug name and is bound to
 * the Docker language.
 */
package com.intellij.docker.dockerFile.lexer;

import com.intellij.docker.dockerFile.DockerLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerElementType extends IElementType {

  public DockerElementType(@NotNull @NonNls String debugName) {
    super(debugName, DockerLanguage.INSTANCE);
  }
}
