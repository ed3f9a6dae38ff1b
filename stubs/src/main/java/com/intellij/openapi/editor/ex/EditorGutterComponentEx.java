// Stand-in for the IDE host's editor gutter component.
package com.intellij.openapi.editor.ex;

import javax.swing.JComponent;

public abstract class EditorGutterComponentEx extends JComponent {
}
