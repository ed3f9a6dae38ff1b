package com.intellij.docker.dockerFile.parser.psi;

/** The exec form: a JSON array of strings. */
public interface DockerFileParametersInJsonForm extends DockerPsiCompositeElement {
}
