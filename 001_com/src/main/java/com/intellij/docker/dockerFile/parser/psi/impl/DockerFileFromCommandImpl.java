/*
 * FROM instruction node; each getter selects its parts from the node's direct children by
 * interface type, with lists kept in source order.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromStageDeclaration;
import com.intellij.docker.dockerFile.parser.psi.DockerFileNameChain;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularOption;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerFileFromCommandImpl extends DockerFileCommandImpl implements DockerFileFromCommand {
  public DockerFileFromCommandImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull List<DockerFileRegularOption> getRegularOptionList() {
    // Each option child in source order; an empty list, not null, when the instruction carries
    // none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileRegularOption.class);
  }

  @Override
  public @NotNull List<DockerFileNameChain> getNameChainList() {
    // Image-reference pieces that are direct children, in source order; an empty list when none
    // were parsed.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileNameChain.class);
  }

  @Override
  public @Nullable DockerFileFromStageDeclaration getFromStageDeclaration() {
    // The stage-name declaration, or null when no direct child declares a stage name.
    return PsiTreeUtil.getChildOfType(this, DockerFileFromStageDeclaration.class);
  }
}
