package com.intellij.docker.dockerFile.parser.psi;

/** NAME=value in an ENV instruction. */
public interface DockerFileEnvRegularDeclaration extends DockerPsiVariableDeclaration {
}
