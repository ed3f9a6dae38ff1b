/*
 * Contract for PSI elements that declare a name, linking the named-element API to the child
 * element holding the name text.
 */
package com.intellij.docker.dockerFile.parser.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * Denotes an element that introduces an identifier
 */
public interface DockerPsiDeclaration extends PsiNamedElement, PsiNameIdentifierOwner {
  @NotNull
  PsiElement getDeclaredName();

  @ApiStatus.Internal
  default boolean isDeclarationForName(@NotNull String name) {
    // Matching ignores case: path matches a declared PATH.
    return name.equalsIgnoreCase(getDeclaredName().getText());
  }
}
