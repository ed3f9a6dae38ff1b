// Stand-in for the IDE host's line status tracker: an open document, its base revision's text and the changed ranges between them.
package com.intellij.openapi.vcs.ex;

import com.intellij.openapi.editor.Document;
import java.util.BitSet;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public interface LineStatusTrackerI<R extends Range> {
  Document getDocument();

  Document getVcsDocument();

  boolean isValid();

  /** Null while the ranges are being computed. */
  @Nullable List<R> getRanges();

  /** Puts the base revision's text back in place of the ranges that touch [lines]. */
  void rollbackChanges(BitSet lines);
}
