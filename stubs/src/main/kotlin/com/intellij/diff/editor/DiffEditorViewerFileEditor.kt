// Stand-in for the IDE host's diff in an editor tab: the file editor that holds a diff's viewer.
package com.intellij.diff.editor

import com.intellij.diff.impl.DiffEditorViewer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.VirtualFile

class DiffEditorViewerFileEditor(override val file: VirtualFile?, val editorViewer: DiffEditorViewer) : FileEditor
