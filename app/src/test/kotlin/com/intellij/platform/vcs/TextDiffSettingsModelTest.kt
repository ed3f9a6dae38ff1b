/*
 * Sends TextDiffSettings through toRdModel and back through copySettingsFromModel, checking the
 * highlight policy, ignore policy, context range and expand flag survive, while
 * IGNORE_WHITESPACES_CHUNKS arrives as IgnorePolicy.DEFAULT.
 */
package com.intellij.platform.vcs

import com.intellij.diff.tools.util.base.HighlightPolicy
import com.intellij.diff.tools.util.base.IgnorePolicy
import com.intellij.diff.tools.util.base.TextDiffSettingsHolder
import com.intellij.platform.vcs.common.split.copySettingsFromModel
import com.intellij.platform.vcs.common.split.toRdModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TextDiffSettingsModelTest {
  @Test fun `diff settings cross to the protocol model and back, an ignore policy the model lacks as the default`() {
    val settings = TextDiffSettingsHolder.TextDiffSettings().apply {
      highlightPolicy = HighlightPolicy.BY_CHAR
      ignorePolicy = IgnorePolicy.TRIM_WHITESPACES
      contextRange = 7
      isExpandByDefault = true
    }
    // The target starts from defaults, so each checked value must come through the model.
    val copy = TextDiffSettingsHolder.TextDiffSettings()
    copySettingsFromModel(settings.toRdModel(), copy)
    assertEquals(listOf(HighlightPolicy.BY_CHAR, IgnorePolicy.TRIM_WHITESPACES, 7, true),
                 listOf(copy.highlightPolicy, copy.ignorePolicy, copy.contextRange, copy.isExpandByDefault))
    // The same target is reused, so the second copy must overwrite TRIM_WHITESPACES with DEFAULT.
    settings.ignorePolicy = IgnorePolicy.IGNORE_WHITESPACES_CHUNKS
    copySettingsFromModel(settings.toRdModel(), copy)
    assertEquals(IgnorePolicy.DEFAULT, copy.ignorePolicy)
  }
}
