/*
 * Holds the text-attributes key for Dockerfile keywords, which inherits the default language
 * keyword colors unless a color scheme overrides it.
 */
package com.intellij.docker.dockerFile.highlighting.highlight

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.colors.TextAttributesKey

object DockerSyntaxHighlighterColors {
  @JvmField
  val KEYWORD: TextAttributesKey = TextAttributesKey.createTextAttributesKey("DOCKER_KEYWORD", DefaultLanguageHighlighterColors.KEYWORD)
}
