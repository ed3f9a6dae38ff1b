// Stand-in for the remote-development protocol model of diffs: the values the frontend and backend exchange.
package com.jetbrains.rd.ide.model

enum class DiffSide { LEFT, RIGHT }

data class DiffFoldingSettings(val contextRange: Int, val isExpandByDefault: Boolean)

enum class DiffMarkerType { INSERTED, DELETED, MODIFIED }

/** The version of a document that both sides agree on. */
data class RdDocumentVersion(val version: Long)

/** Lines [start1, end1) of the left side stand for lines [start2, end2) of the right. */
data class DiffLineMappingRange(val start1: Int, val end1: Int, val start2: Int, val end2: Int)

data class SideBySideDiffMapping(
  val revision: Long,
  val leftVersion: RdDocumentVersion,
  val rightVersion: RdDocumentVersion,
  val ranges: List<DiffLineMappingRange>,
  val leftLineCount: Int,
  val rightLineCount: Int,
)

data class DiffFoldingDescriptionRequest(val lineNumber: Int, val index: Int)

data class DiffFoldingDescription(val description: String, val anchorLine: Int)

/** The backend's unified diff viewer as the frontend sees it. */
class BeUnifiedDiffViewer(val foldingSettings: com.jetbrains.rd.util.reactive.OptProperty<DiffFoldingSettings> = com.jetbrains.rd.util.reactive.OptProperty())

enum class DiffPaintMode { DEFAULT, DASHED, IGNORED }
