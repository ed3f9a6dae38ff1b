// Stand-in for the IDE host's Editor.
package com.intellij.openapi.editor;

public interface Editor {
}
