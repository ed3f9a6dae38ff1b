/*
 * RUN instruction node listing its options and here-documents; as an injection host it can carry
 * another language's code.
 */
package com.intellij.docker.dockerFile.parser.psi;

import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DockerFileRunCommand extends DockerPsiExecOrShellCommand, PsiLanguageInjectionHost {
  @NotNull
  List<DockerFileRegularOption> getRegularOptionList();

  @NotNull
  List<DockerFileHeredoc> getHeredocList();
}
