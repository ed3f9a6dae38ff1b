// Stand-in for the remote-development protocol model of diffs: the values the frontend and backend exchange.
package com.jetbrains.rd.ide.model

enum class DiffSide { LEFT, RIGHT }

data class DiffFoldingSettings(val contextRange: Int, val isExpandByDefault: Boolean)
