/*
 * PSI contract for a variable use that is also a reference; the referenced name may be null, while
 * getDollar is annotated non-null.
 */
package com.intellij.docker.dockerFile.parser.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockerPsiVariableReference extends PsiElement, PsiReference {
  @Nullable
  PsiElement getReferencedName();

  @ApiStatus.Internal
  @NotNull
  PsiElement getDollar();
}
