package com.intellij.docker.dockerFile.parser.psi;

import org.jetbrains.annotations.NotNull;

/** A here-document's content and its end marker. */
public interface DockerFileHeredoc extends DockerPsiCompositeElement {
  @NotNull
  DockerFileHeredocContentBlock getHeredocContentBlock();
}
