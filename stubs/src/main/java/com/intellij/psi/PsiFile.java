// Stand-in for the IDE host's PsiFile.
package com.intellij.psi;

import com.intellij.lang.Language;

public interface PsiFile extends PsiFileSystemItem {
  FileViewProvider getViewProvider();

  /** The host stand-in knows no language. */
  default Language getLanguage() {
    return Language.ANY;
  }
}
