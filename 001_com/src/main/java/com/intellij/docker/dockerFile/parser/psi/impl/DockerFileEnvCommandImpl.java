/*
 * ENV instruction node; both getters select declarations from its direct children by interface
 * type.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileEnvCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileEnvRegularDeclaration;
import com.intellij.docker.dockerFile.parser.psi.DockerFileEnvUnstructuredDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class DockerFileEnvCommandImpl extends DockerFileCommandImpl implements DockerFileEnvCommand {
  public DockerFileEnvCommandImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable DockerFileEnvUnstructuredDeclaration getEnvUnstructuredDeclaration() {
    // First direct child of the legacy-form type, or null when no direct child has that type.
    return PsiTreeUtil.getChildOfType(this, DockerFileEnvUnstructuredDeclaration.class);
  }

  @Override
  public @NotNull List<DockerFileEnvRegularDeclaration> getEnvRegularDeclarationList() {
    // Every direct child of the NAME=value type, in source order; an empty list, never null, when
    // there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, DockerFileEnvRegularDeclaration.class);
  }
}
