package com.intellij.docker.dockerFile.parser.psi;

/** A piece of the image reference of a FROM instruction. */
public interface DockerFileNameChain extends DockerPsiCompositeElement {
}
