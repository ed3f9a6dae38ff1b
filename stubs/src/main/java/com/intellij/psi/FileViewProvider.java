// Stand-in for the IDE host's FileViewProvider: gives a PSI file's document.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;

public interface FileViewProvider {
  Document getDocument();
}
