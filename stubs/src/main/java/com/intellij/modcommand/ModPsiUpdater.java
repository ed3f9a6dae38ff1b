// Stand-in for the IDE host's ModPsiUpdater: gives writable copies of PSI during a PSI update.
package com.intellij.modcommand;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface ModPsiUpdater {
  <E extends PsiElement> E getWritable(E element);

  PsiFile getOriginalFile(PsiFile copy);
}
