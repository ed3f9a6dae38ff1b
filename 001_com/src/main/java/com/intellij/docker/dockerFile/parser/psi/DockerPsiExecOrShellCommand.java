package com.intellij.docker.dockerFile.parser.psi;

import org.jetbrains.annotations.Nullable;

/** An instruction that takes a command in exec (JSON) or shell form. */
public interface DockerPsiExecOrShellCommand extends DockerPsiCommand {
  @Nullable
  DockerFileParametersInJsonForm getParametersInJsonForm();
}
