/*
 * Tree node of a FROM instruction: its options, the pieces of its image reference, and an optional
 * stage-name declaration.
 */
package com.intellij.docker.dockerFile.parser.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockerFileFromCommand extends DockerPsiCommand {
  @NotNull
  List<DockerFileRegularOption> getRegularOptionList();

  @NotNull
  List<DockerFileNameChain> getNameChainList();

  @Nullable
  DockerFileFromStageDeclaration getFromStageDeclaration();
}
