/*
 * Value part of an option such as --from=build; adds no members.
 */
package com.intellij.docker.dockerFile.parser.psi;

public interface DockerFileRegularValue extends DockerPsiCompositeElement {
}
