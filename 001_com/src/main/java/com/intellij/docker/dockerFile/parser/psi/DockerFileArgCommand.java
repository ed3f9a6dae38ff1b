/*
 * Tree node of an ARG instruction; its declaration may be absent.
 */
package com.intellij.docker.dockerFile.parser.psi;

import org.jetbrains.annotations.Nullable;

public interface DockerFileArgCommand extends DockerPsiCommand {
  @Nullable
  DockerFileArgDeclaration getArgDeclaration();
}
