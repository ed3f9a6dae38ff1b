// Stand-in for the IDE host's EditorEx: an editor with its extended markup model.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
  @Override
  MarkupModelEx getMarkupModel();

  EditorGutterComponentEx getGutterComponentEx();

  /** Whether the editor only shows its text. */
  boolean isViewer();
}
