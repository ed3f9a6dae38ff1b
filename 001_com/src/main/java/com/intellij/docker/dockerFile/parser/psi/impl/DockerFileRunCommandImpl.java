/*
 * RUN instruction node: it inherits the exec-form lookup from the exec-or-shell base and adds
 * lists of options and here-documents.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileHeredoc;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularOption;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRunCommand;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerFileRunCommandImpl extends DockerFileExecOrShellCommandImpl implements DockerFileRunCommand {
  public DockerFileRunCommandImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull List<DockerFileRegularOption> getRegularOptionList() {
    // Option children in source order; an empty list when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileRegularOption.class);
  }

  @Override
  public @NotNull List<DockerFileHeredoc> getHeredocList() {
    // Direct here-document children in source order; an empty list, never null, when the command
    // has none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileHeredoc.class);
  }
}
