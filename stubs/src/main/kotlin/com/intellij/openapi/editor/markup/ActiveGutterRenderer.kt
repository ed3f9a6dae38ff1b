// Stand-in for the IDE host's ActiveGutterRenderer: paints a highlighter's mark in the gutter and acts on clicks there.
package com.intellij.openapi.editor.markup

import com.intellij.openapi.editor.Editor
import java.awt.Graphics
import java.awt.Rectangle
import java.awt.event.MouseEvent

interface ActiveGutterRenderer {
  fun paint(editor: Editor, g: Graphics, r: Rectangle)

  fun canDoAction(editor: Editor, e: MouseEvent): Boolean = false

  fun doAction(editor: Editor, e: MouseEvent)

  fun calcBounds(editor: Editor, lineNum: Int, preferredBounds: Rectangle): Rectangle? = null

  fun getAccessibleName(): String
}
