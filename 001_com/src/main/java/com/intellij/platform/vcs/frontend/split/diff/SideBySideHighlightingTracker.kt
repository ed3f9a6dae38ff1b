/*
 * Asks the VCS model for a folding description and turns any reply into the diff folding type.
 */
package com.intellij.platform.vcs.frontend.split.diff

import com.intellij.diff.tools.util.FoldingModelSupport
import com.jetbrains.rd.ide.model.DiffFoldingDescriptionRequest
import com.jetbrains.rd.ide.model.VcsModel

private suspend fun fetchFoldingDescription(
  vcsModel: VcsModel,
  request: DiffFoldingDescriptionRequest,
): FoldingModelSupport.FoldedRangeDescription? {
  // A null reply stays null, so the caller gets no description for that range.
  return vcsModel.getFoldingDescription.startSuspending(request)?.let {
    FoldingModelSupport.FoldedRangeDescription(it.description, it.anchorLine)
  }
}
