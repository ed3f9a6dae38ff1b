package com.intellij.docker.dockerFile

import com.intellij.codeInsight.template.TemplateSubstitutor
import com.intellij.codeInsight.template.impl.TemplateImpl
import com.intellij.codeInsight.template.impl.TemplateSubstitutionContext
import com.intellij.docker.dockerFile.parser.psi.DockerFileRunCommand
import com.intellij.docker.dockerFile.utils.findInjectionHost
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiUtilCore
import org.jetbrains.annotations.ApiStatus

/**
 * Reformat templates from the new lines
 *
 * For example, code with this template
 *  <code lang='bash'>RUN echo "aba"</code>
 *
 * will be reformated with the backslash (\)
 *  <code lang='bash'>RUN echo "aba" \ <br/> echo "caba"</code>
 *
 * Or for the case when it is the multiline command with the bash code
 * <code lang='bash'>RUN echo "d"; \</code>
 *
 * The formatted result should be
 * <code lang='bash'>
 *   RUN echo "d"; \ <br/>
 *      echo "abba"; \ <br/>
 *      echo "caba"
 * </code>
 */
@ApiStatus.Internal
@Suppress("ReplaceNotNullAssertionWithElvisReturn")
class DockerInjectedShellTemplateSubstitutor : TemplateSubstitutor {
  companion object {
    /**
     * True when the caret's line already holds text, so later lines must align after the
     * instruction keyword.
     */
    private fun isIndentNeeded(context: TemplateSubstitutionContext): Boolean {
      val ln = context.document.getLineNumber(context.offset)
      return EditorHyperlinkSupport.getLineText(context.document, ln, false).isNotBlank()
    }

    /**
     * Trims s and prepends indentSize spaces. With withSuffix it adds a continuation backslash,
     * unless s already ends with one, and then a newline.
     */
    private fun normalize(s: String, indentSize: Int = 0, withSuffix: Boolean = true): String {
      val trim = s.trim()
      val suffix =
        if (withSuffix) {
          if (!trim.endsWith("\\")) " \\\n" else "\n"
        }
        else ""
      return " ".repeat(indentSize) + trim + suffix
    }

    /**
     * The RUN hosting the injected fragment wins; otherwise the RUN around the caret.
     */
    private fun getRunCommand(context: TemplateSubstitutionContext): DockerFileRunCommand? {
      val file = context.psiFile
      var runCommand = file.findInjectionHost() as? DockerFileRunCommand
      if (runCommand != null) return runCommand
      val element = PsiUtilCore.getElementAtOffset(context.psiFile, context.offset)
      val p = element.parent as? DockerFileRunCommand
      return p
    }
  }

  override fun substituteTemplate(substitutionContext: TemplateSubstitutionContext, template: TemplateImpl): TemplateImpl {
    val runCommand = getRunCommand(substitutionContext) ?: return template
    val sb = StringBuilder()

    val actualTemplate = template.string
    val lines = actualTemplate.lines()
    if (lines.size > 1) {
      val first = lines.first()
      val last = lines.last()
      // E.g. "RUN" plus one space gives 4 columns.
      val commandLength = if (isIndentNeeded(substitutionContext)) runCommand.firstChild.textLength + (runCommand.firstChild as PsiElement).nextSibling.textLength else 0
      // The first line goes at the caret, unindented.
      sb.append(normalize(first))
      lines.dropLast(1).drop(1).forEach {
        sb.append(normalize(it, commandLength))
      }
      // No backslash on the last line, so the command ends there.
      sb.append(normalize(last, commandLength, false))
    }
    else {
      sb.append(actualTemplate)
    }
    // Only the copy's text changes.
    return template.copy().also {
      it.string = sb.toString()
    }
  }
}
