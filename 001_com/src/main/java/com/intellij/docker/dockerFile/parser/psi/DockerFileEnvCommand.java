/*
 * Tree node of an ENV instruction, giving its optional NAME value... declaration and its list of
 * NAME=value declarations.
 */
package com.intellij.docker.dockerFile.parser.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockerFileEnvCommand extends DockerPsiCommand {
  @Nullable
  DockerFileEnvUnstructuredDeclaration getEnvUnstructuredDeclaration();

  @NotNull
  List<DockerFileEnvRegularDeclaration> getEnvRegularDeclarationList();
}
