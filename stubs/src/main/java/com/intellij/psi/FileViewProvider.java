// Stand-in for the IDE host's FileViewProvider: gives a PSI file's document, text, file and project.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
  Document getDocument();

  default CharSequence getContents() {
    Document document = getDocument();
    return document == null ? "" : document.getImmutableCharSequence();
  }

  default VirtualFile getVirtualFile() {
    return null;
  }

  default Project getProject() {
    return null;
  }
}
