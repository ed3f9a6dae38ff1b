// Stand-in for the IDE host's ModUpdateFileText: replaces the old text of a file with the new one.
package com.intellij.modcommand;

import com.intellij.openapi.vfs.VirtualFile;

public record ModUpdateFileText(VirtualFile file, String oldText, String newText) implements ModCommand {
  public boolean isEmpty() {
    return oldText.equals(newText);
  }
}
