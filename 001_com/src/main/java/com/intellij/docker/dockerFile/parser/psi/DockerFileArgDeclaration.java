/*
 * Marks the variable declared by an ARG instruction; adds no members.
 */
package com.intellij.docker.dockerFile.parser.psi;

public interface DockerFileArgDeclaration extends DockerPsiVariableDeclaration {
}
