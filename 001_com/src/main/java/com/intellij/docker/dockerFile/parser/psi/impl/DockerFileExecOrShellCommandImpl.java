/*
 * Base node for instructions whose command comes in exec or shell form; the RUN node extends it
 * and inherits the JSON-array lookup.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileParametersInJsonForm;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiExecOrShellCommand;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerFileExecOrShellCommandImpl extends DockerFileCommandImpl implements DockerPsiExecOrShellCommand {
  public DockerFileExecOrShellCommandImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable DockerFileParametersInJsonForm getParametersInJsonForm() {
    // First direct child holding a JSON array of arguments, or null when no such child exists;
    // only direct children are checked.
    return PsiTreeUtil.getChildOfType(this, DockerFileParametersInJsonForm.class);
  }
}
