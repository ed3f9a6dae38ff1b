/*
 * The stage name a FROM instruction declares; adds no members.
 */
package com.intellij.docker.dockerFile.parser.psi;

public interface DockerFileFromStageDeclaration extends DockerPsiStageDeclaration {
}
