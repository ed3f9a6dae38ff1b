package com.intellij.docker.dockerFile.parser.psi;

/** Declares a build stage's name. */
public interface DockerPsiStageDeclaration extends DockerPsiDeclaration {
}
