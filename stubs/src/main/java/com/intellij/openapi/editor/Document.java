// Stand-in for the IDE host's Document: the editable text of a file.
package com.intellij.openapi.editor;

public interface Document {
  long getModificationStamp();

  boolean isWritable();

  CharSequence getImmutableCharSequence();

  default void setText(CharSequence text) {
    throw new UnsupportedOperationException("This document is read-only");
  }
}
