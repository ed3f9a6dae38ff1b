/*
 * Turns a Dockerfile command token into HTML documentation. dockerCommandName accepts only command
 * token types and returns their debug name. dockerCommandDocumentation looks that name up in the
 * shared documentation map, adds any examples with keywords coloured, and ends with a link to the
 * online reference.
 */
@file:ApiStatus.Internal

package com.intellij.docker.dockerFile.documentation

import com.intellij.docker.agent.documentation.DockerDocumentationProvider
import com.intellij.docker.dockerFile.highlighting.highlight.DockerSyntaxHighlighterColors
import com.intellij.docker.dockerFile.lexer.DockerTokenTypeSets
import com.intellij.docker.i18n.DockerBundle
import com.intellij.psi.tree.IElementType
import com.intellij.util.containers.nullize
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls
import java.util.Locale

/**
 * Read from the message bundle on first use and reused afterwards as the link text.
 */
private val ONLINE_DOCUMENTATION: String by lazy {
  DockerBundle.message("DockerfileDocumentationProvider.online.documentation")
}

private const val DOCS_LINK = "https://docs.docker.com/engine/reference/builder/"

fun dockerCommandName(type: IElementType?): String? {
  if (DockerTokenTypeSets.COMMANDS.types.contains(type)) {
    return type?.debugName
  }
  return null
}

@Nls
fun dockerCommandDocumentation(name: String): String? {
  val documentation = DockerDocumentationProvider.getDockerDocumentation()[name] ?: return null
  // A null or empty example list becomes an empty string, so no blockquote is emitted; otherwise
  // the examples are joined by line breaks inside one blockquote.
  val examplesElement = documentation.examples?.map {
    it.colorizeKeywords()
  }?.nullize()?.let {
    """
      <br>
      <blockquote>${it.joinToString("<br>")}</blockquote>
    """.trimIndent()
  }.orEmpty()
  // The anchor is lowercased with Locale.ROOT, so FROM gives #from whatever the default locale is.
  return """
    <p>${documentation.description}</p>
    $examplesElement
    <br>
    <p><a href="${DOCS_LINK}#${name.lowercase(Locale.ROOT)}">${ONLINE_DOCUMENTATION}</a></p>
  """
}

private fun String.colorizeKeywords(): String {
  // Splitting only on single spaces leaves a keyword joined to punctuation or a tab uncoloured.
  return this.split(" ").joinToString(" ") {
    // AS is added to the command names so stage aliases are coloured too; the name list is rebuilt
    // for each word.
    if ((DockerTokenTypeSets.COMMANDS.types.map { it.debugName } + "AS").contains(it)) {
      val color = DockerSyntaxHighlighterColors.KEYWORD.defaultAttributes.foregroundColor
      "<span style='color:rgb(${color.red}, ${color.green}, ${color.blue})'>${it}</span>"
    }
    else {
      it
    }
  }
}
