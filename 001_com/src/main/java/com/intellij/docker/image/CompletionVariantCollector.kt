package com.intellij.docker.image

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.docker.agent.image.search.DockerSearch
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adds each found image, tag or digest to the completion list, with its description as the type text.
 */
internal class CompletionVariantCollector(private val result: CompletionResultSet) : FlowCollector<DockerSearch.LookupElement> {
  override suspend fun emit(value: DockerSearch.LookupElement) {
    result.addElement(LookupElementBuilder.create(value.lookupText).withTypeText(value.description))
  }
}
