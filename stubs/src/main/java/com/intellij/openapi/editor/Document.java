// Stand-in for the IDE host's Document: the editable text of a file.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentListener;

public interface Document {
  long getModificationStamp();

  boolean isWritable();

  CharSequence getImmutableCharSequence();

  default void setText(CharSequence text) {
    throw new UnsupportedOperationException("This document is read-only");
  }

  default void replaceString(int startOffset, int endOffset, CharSequence s) {
    CharSequence text = getImmutableCharSequence();
    setText(text.subSequence(0, startOffset) + s.toString() + text.subSequence(endOffset, text.length()));
  }

  default void insertString(int offset, CharSequence s) {
    replaceString(offset, offset, s);
  }

  default int getTextLength() {
    return getImmutableCharSequence().length();
  }

  /** An empty text has no lines; every line break starts one more. */
  default int getLineCount() {
    CharSequence text = getImmutableCharSequence();
    return text.length() == 0 ? 0 : getLineNumber(text.length()) + 1;
  }

  default int getLineNumber(int offset) {
    CharSequence text = getImmutableCharSequence();
    int line = 0;
    for (int i = 0; i < offset && i < text.length(); i++) {
      if (text.charAt(i) == '\n') line++;
    }
    return line;
  }

  default int getLineStartOffset(int line) {
    CharSequence text = getImmutableCharSequence();
    int offset = 0;
    for (int l = 0; l < line; l++) {
      while (offset < text.length() && text.charAt(offset) != '\n') offset++;
      if (offset == text.length()) throw new IndexOutOfBoundsException("Wrong line: " + line);
      offset++;
    }
    return offset;
  }

  default int getLineEndOffset(int line) {
    CharSequence text = getImmutableCharSequence();
    int offset = getLineStartOffset(line);
    while (offset < text.length() && text.charAt(offset) != '\n') offset++;
    return offset;
  }

  /** A text whose changes do not go through the host (a file's text on disk) tells no listener. */
  default void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
  }
}
