package com.intellij.docker.dockerFile.parser.psi;

/** NAME value... in an ENV instruction (the legacy form). */
public interface DockerFileEnvUnstructuredDeclaration extends DockerPsiVariableDeclaration {
}
