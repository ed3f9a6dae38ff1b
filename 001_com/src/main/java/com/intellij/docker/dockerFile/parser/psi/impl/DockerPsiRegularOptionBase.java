/*
 * Gives Dockerfile regular options a reference in just one case: an option with a value, named
 * from, inside an add-or-copy command. In that case the value is resolved as a build stage through
 * DockerPsiStageReferenceImpl.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerFileAddOrCopyCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularOption;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.SharedPsiElementImplUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public abstract class DockerPsiRegularOptionBase extends DockerPsiCompositeElementImpl implements DockerFileRegularOption {
  /**
   * Compared with equals against the option name's text, so the match is case-sensitive.
   */
  private static final String OPTION_FROM_STAGE = "from";

  public DockerPsiRegularOptionBase(final @NotNull ASTNode node) {
    super(node);
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    // Builds the array from getReference below, replacing the provider-based lookup inherited from
    // the composite base.
    return SharedPsiElementImplUtil.getReferences(this);
  }

  @Override
  public PsiReference getReference() {
    if (!(getParent() instanceof DockerFileAddOrCopyCommand)) {
      return null;
    }
    // Both the name and the value are required here, because the stage reference constructor
    // asserts that a value is present.
    if (getOptionName() == null || getRegularValue() == null) {
      return null;
    }
    if (!OPTION_FROM_STAGE.equals(getOptionName().getText())) {
      return null;
    }
    return new DockerPsiStageReferenceImpl(this);
  }
}
