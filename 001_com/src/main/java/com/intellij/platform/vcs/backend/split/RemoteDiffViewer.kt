package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.diffViewer.DiffViewerModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * The backend side of a diff viewer that a frontend shows: it lives as long as [lifetime] and works on the editors [model]
 * names.
 */
internal abstract class RemoteDiffViewer(
  protected val session: ClientProjectSession,
  protected val lifetime: Lifetime,
  open val model: DiffViewerModel,
)
