// Stand-in for the IDE host's LineMarkerProvider (extension `codeInsight.lineMarkerProvider`): the gutter mark of an element.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface LineMarkerProvider {
  @Nullable LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);
}
