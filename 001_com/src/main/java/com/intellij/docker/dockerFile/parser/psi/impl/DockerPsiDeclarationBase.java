/*
 * Supplies naming behavior shared by Dockerfile declarations, built on getDeclaredName, which
 * subclasses implement to pick the identifier child. Reading the name, the name identifier, the
 * navigation offset and renaming all go through that one child. Searching for uses is confined to
 * the containing file.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.DockerParserUtil;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for all Declarations
 */
@ApiStatus.Internal
public abstract class DockerPsiDeclarationBase extends DockerPsiCompositeElementImpl implements DockerPsiDeclaration {
  public DockerPsiDeclarationBase(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @NotNull String getName() {
    // The name is the identifier's text exactly as written, with no trimming or normalization.
    String name = getDeclaredName().getText();
    return name;
  }

  @Override
  public @Nullable PsiElement getNameIdentifier() {
    return getDeclaredName();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // The new identifier is built on its own and then swapped in for the old one under the old
    // one's parent, so the rest of the declaration stays untouched. Post-processing formatting is
    // disabled around the swap, so the replacement is not reformatted.
    PsiElement newNamePsi = DockerParserUtil.createNewIdentifier(name);
    ASTNode oldName = getDeclaredName().getNode();
    PostprocessReformattingAspect
      .getInstance(getProject())
      .disablePostprocessFormattingInside(() -> oldName.getTreeParent().replaceChild(oldName, newNamePsi.getNode()));

    return this;
  }

  @Override
  public int getTextOffset() {
    // Places navigation and the caret on the identifier rather than at the start of the whole
    // declaration.
    return getDeclaredName().getTextOffset();
  }

  @Override
  public @NotNull SearchScope getUseScope() {
    PsiFile containingFile = getContainingFile();
    // Uses are looked up only inside this file, and the superclass scope is the fallback when
    // there is no containing file.
    return containingFile != null ? new LocalSearchScope(containingFile) : super.getUseScope();
  }
}
