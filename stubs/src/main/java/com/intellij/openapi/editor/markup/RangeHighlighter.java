// Stand-in for the IDE host's RangeHighlighter: a range of a document with what marks it in the editor.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.Nullable;

public interface RangeHighlighter extends UserDataHolder {
  Document getDocument();

  int getStartOffset();

  int getEndOffset();

  boolean isValid();

  void dispose();

  @Nullable CustomHighlighterRenderer getCustomRenderer();

  void setCustomRenderer(@Nullable CustomHighlighterRenderer renderer);

  @Nullable GutterIconRenderer getGutterIconRenderer();

  void setGutterIconRenderer(@Nullable GutterIconRenderer renderer);
}
