package com.intellij.docker.dockerFile.parser.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/** An option such as --from=build: its name and its value, either may be missing. */
public interface DockerFileRegularOption extends DockerPsiCompositeElement {
  @Nullable
  PsiElement getOptionName();

  @Nullable
  DockerFileRegularValue getRegularValue();
}
