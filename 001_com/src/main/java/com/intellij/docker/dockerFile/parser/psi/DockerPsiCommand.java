package com.intellij.docker.dockerFile.parser.psi;

/** An instruction of a Dockerfile. */
public interface DockerPsiCommand extends DockerPsiCompositeElement {
}
