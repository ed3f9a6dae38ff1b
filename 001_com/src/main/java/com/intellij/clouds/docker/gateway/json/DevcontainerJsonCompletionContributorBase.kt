package com.intellij.clouds.docker.gateway.json

import com.intellij.clouds.docker.gateway.utils.isDevcontainerFile
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.json.JsonElementTypes
import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * Completion in a devcontainer.json; the variants are relative to its folder. Where the caret is not inside quotes, the
 * variants insert theirs.
 */
@ApiStatus.Internal
abstract class DevcontainerJsonCompletionContributorBase : CompletionContributor() {
  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    val file = parameters.originalFile
    if (!file.isDevcontainerFile) return
    val contextPath = file.virtualFile?.toNioPath()?.parent ?: return
    val element = parameters.position
    fillCompletionVariants(parameters, contextPath, element, element.elementType != JsonElementTypes.DOUBLE_QUOTED_STRING, result)
  }

  abstract fun fillCompletionVariants(parameters: CompletionParameters, contextPath: Path, currElement: PsiElement, addQuotes: Boolean, result: CompletionResultSet)
}

/** A property whose value is an object: `"<id>": {}`. */
internal fun createPropertyWithObjectLookup(id: String, addQuotes: Boolean): LookupElement =
  LookupElementBuilder.create(id).withInsertHandler { context, _ ->
    // Inside quotes the value goes after the closing quote.
    context.replace(if (addQuotes) "\"$id\": {}" else "$id\": {}", removeClosingQuote = !addQuotes)
  }

/** An option's key in quotes, then the colon. */
internal object OptionInsertHandler : InsertHandler<LookupElement> {
  override fun handleInsert(context: InsertionContext, item: LookupElement) = context.replace("\"${item.lookupString}\": ")
}

/** A string option's value in quotes. */
internal object OptionStringValueInsertHandler : InsertHandler<LookupElement> {
  override fun handleInsert(context: InsertionContext, item: LookupElement) = context.replace("\"${item.lookupString}\"")
}

private fun InsertionContext.replace(text: String, removeClosingQuote: Boolean = false) {
  val current = document.immutableCharSequence
  val end = if (removeClosingQuote && current.getOrNull(tailOffset) == '"') tailOffset + 1 else tailOffset
  document.setText(current.replaceRange(startOffset, end, text))
}
