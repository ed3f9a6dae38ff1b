package com.intellij.docker.dockerFile.parser.psi;

import com.intellij.psi.PsiLanguageInjectionHost;

/** The lines of a here-document, starting with the line break before them. */
public interface DockerFileHeredocContentBlock extends DockerPsiCompositeElement, PsiLanguageInjectionHost {
}
