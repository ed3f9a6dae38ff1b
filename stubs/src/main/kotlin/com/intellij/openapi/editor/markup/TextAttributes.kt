// Stand-in for the IDE host's TextAttributes: how a range of text is drawn.
package com.intellij.openapi.editor.markup

import java.awt.Color

class TextAttributes(val foregroundColor: Color)
