// Stand-in for the IDE host's MarkupModel: the highlighters of a document in an editor.
package com.intellij.openapi.editor.markup;

import org.jetbrains.annotations.Nullable;

public interface MarkupModel {
  RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, @Nullable TextAttributes textAttributes,
                                       HighlighterTargetArea targetArea);
}
