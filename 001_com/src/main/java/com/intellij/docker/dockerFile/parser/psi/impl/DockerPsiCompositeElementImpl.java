/*
 * Provides the shared base for composite nodes of the Dockerfile syntax tree. Each instance wraps
 * one AST node and reports that node's element type as both its token type and its string form.
 * References come from the registered reference providers, and declaration processing is passed
 * through unchanged to the wrapper superclass.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.psi.DockerPsiCompositeElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerPsiCompositeElementImpl extends ASTWrapperPsiElement implements DockerPsiCompositeElement {
  public DockerPsiCompositeElementImpl(@NotNull final ASTNode node) {
    super(node);
  }

  @Override
  public IElementType getTokenType() {
    return getNode().getElementType();
  }

  @Override
  public String toString() {
    // The string form is the element type, so tree dumps show node kinds instead of source text.
    return getTokenType().toString();
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    return super.processDeclarations(processor, state, lastParent, place);
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    // Subclasses such as the regular option base override this to expose their own single
    // reference instead.
    return ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }
}
