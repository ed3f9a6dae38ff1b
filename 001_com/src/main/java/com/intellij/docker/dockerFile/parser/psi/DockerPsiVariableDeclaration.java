package com.intellij.docker.dockerFile.parser.psi;

/** Declares a variable (ENV, ARG). */
public interface DockerPsiVariableDeclaration extends DockerPsiDeclaration {
}
