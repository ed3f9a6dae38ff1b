// Stand-in for the IDE host's PsiFile.
package com.intellij.psi;

import com.intellij.lang.Language;

public interface PsiFile extends PsiFileSystemItem {
  FileViewProvider getViewProvider();

  default String getName() {
    return getVirtualFile() == null ? "" : getVirtualFile().getName();
  }

  /** The host stand-in makes no in-memory copies of files. */
  default PsiFile getOriginalFile() {
    return this;
  }

  /** The host stand-in knows no language. */
  default Language getLanguage() {
    return Language.ANY;
  }
}
