package com.intellij.docker.dockerFile.parser.psi;

/** $NAME or ${NAME...}. */
public interface DockerFileVariableRef extends DockerPsiVariableReference, DockerPsiCompositeElement {
}
