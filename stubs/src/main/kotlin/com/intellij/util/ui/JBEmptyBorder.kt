// Stand-in for the IDE host's JBEmptyBorder: an empty border, unscaled.
package com.intellij.util.ui

import javax.swing.border.EmptyBorder

class JBEmptyBorder(offset: Int) : EmptyBorder(offset, offset, offset, offset)
