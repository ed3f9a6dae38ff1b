/*
 * Gives quick documentation for keys of compose files, taken from the description on the key's
 * field in the compose schema. The key-value is either the element itself or the nearest key-value
 * around the original element. The result is null for files that are not compose files and for
 * fields that carry no description.
 */
package com.intellij.docker.composeFile

import com.intellij.docker.composeFile.dsl.YamlModelBuilder
import com.intellij.docker.composeFile.model.ComposeMetaTypeProvider
import com.intellij.lang.documentation.AbstractDocumentationProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls
import org.jetbrains.yaml.psi.YAMLKeyValue

/** The documentation of a compose file's key: the description of its field in the compose model. */
@ApiStatus.Internal
class ComposeFileDocumentationProvider : AbstractDocumentationProvider() {
  @Nls
  override fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? {
    val keyValue = element as? YAMLKeyValue ?: PsiTreeUtil.getParentOfType(originalElement, YAMLKeyValue::class.java) ?: return null
    if (!isFromComposeFile(keyValue)) return null
    val field = ComposeMetaTypeProvider.getInstance().getKeyValueMetaType(keyValue)?.field as? YamlModelBuilder.FieldWithDescription
    val documentation = field?.description ?: return null
    // Non-empty examples are joined with line breaks inside a blockquote after the description
    // paragraph; null or empty examples add nothing.
    val examples = documentation.examples?.takeIf { it.isNotEmpty() }?.let { "<blockquote>${it.joinToString("<br>")}</blockquote>" }.orEmpty()
    return "<p>${documentation.description}</p>$examples"
  }
}
