// Stand-in for the IDE host's LogicalPosition: a line and column of an editor's text.
package com.intellij.openapi.editor

data class LogicalPosition(@JvmField val line: Int, @JvmField val column: Int)
