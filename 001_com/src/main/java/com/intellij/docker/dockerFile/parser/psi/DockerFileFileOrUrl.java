/*
 * Tree node of one file or URL argument; adds no members.
 */
package com.intellij.docker.dockerFile.parser.psi;

public interface DockerFileFileOrUrl extends DockerPsiCompositeElement {
}
