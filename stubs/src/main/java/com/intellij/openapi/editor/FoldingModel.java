// Stand-in for the IDE host's FoldingModel and FoldRegion: ranges of an editor's text that fold into one line.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.Nullable;

public interface FoldingModel {
  FoldRegion[] getAllFoldRegions();

  @Nullable FoldRegion addFoldRegion(int startOffset, int endOffset, String placeholderText);

  void removeFoldRegion(FoldRegion region);

  void runBatchFoldingOperation(Runnable operation);

  interface FoldRegion {
    int getStartOffset();

    int getEndOffset();

    boolean isExpanded();

    void setExpanded(boolean expanded);
  }
}
