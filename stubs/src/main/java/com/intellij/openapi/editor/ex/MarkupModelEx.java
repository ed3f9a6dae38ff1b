// Stand-in for the IDE host's MarkupModelEx: a markup model that tells listeners of its highlighters.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.impl.event.MarkupModelListener;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.util.Processor;
import java.util.function.Consumer;
import org.jetbrains.annotations.Nullable;

public interface MarkupModelEx extends MarkupModel {
  /** Adds a highlighter, lets [changeAttributesAction] set it up, then tells the listeners. */
  RangeHighlighterEx addRangeHighlighterAndChangeAttributes(@Nullable TextAttributesKey textAttributesKey, int startOffset, int endOffset,
                                                            int layer, HighlighterTargetArea targetArea, boolean isPersistent,
                                                            @Nullable Consumer<? super RangeHighlighterEx> changeAttributesAction);

  void addMarkupModelListener(Disposable parentDisposable, MarkupModelListener listener);

  /** False when [processor] stopped the walk. */
  boolean processRangeHighlightersOverlappingWith(int start, int end, Processor<? super RangeHighlighterEx> processor);
}
