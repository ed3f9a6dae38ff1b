// Stand-in for the IDE host's ModCreateFile: creates a file with the given content.
package com.intellij.modcommand;

public record ModCreateFile(FutureVirtualFile file, Content content) implements ModCommand {
  public sealed interface Content permits Text {}

  public record Text(String text) implements Content {}
}
