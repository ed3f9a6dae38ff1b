/*
 * Offers completion in devcontainer.json for feature ids directly under "features", for option
 * names inside a feature's object, and for option values. The entry point asks
 * DevcontainerJsonPsiUtil for a "features" property at parent depths 4 and 6 around the caret
 * element, then picks a fill helper by whether the caret sits in a key or a value. Feature
 * references and configs come from suspend lookups keyed by the context path. Every helper writes
 * into the shared CompletionResultSet, and some call stopHere so later contributors add nothing.
 */
package com.intellij.clouds.docker.gateway.json

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.docker.agent.devcontainers.feautures.getFeatureConfig
import com.intellij.docker.agent.devcontainers.feautures.getFeatureReferences
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResource.Ref
import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature.FeatureConfig
import com.intellij.json.JsonElementTypes
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.json.psi.JsonPsiUtil
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * Completes properties in the devcontainer.json "features":
 *
 * {
 *   "features": {
 *     "<features properties>": ""
 *   }
 * }
 *
 * With options for selected feature:
 *
 * {
 *   "features": {
 *     "oryx": {
 *       "<option name>" -- e.g. "version"
 *     }
 *   }
 * }
 *
 * And option values (if they exist and static)
 *
 * {
 *   "features": {
 *     "oryx": {
 *       "version": <option value>
 *     }
 *   }
 * }
 */
@ApiStatus.Internal
class DevcontainerJsonFeatureCompletionContributor : DevcontainerJsonCompletionContributorBase() {
  override fun fillCompletionVariants(parameters: CompletionParameters, contextPath: Path, currElement: PsiElement, addQuotes: Boolean, result: CompletionResultSet) {
    // feature ids inside "features"
    DevcontainerJsonPsiUtil.getPropertyAtParent(currElement, 4, "features")?.let { featuresProp ->
      if (JsonPsiUtil.isPropertyKey(currElement.parent)) {
        // runBlockingCancellable blocks the completion call until the suspend lookup returns,
        // while still honouring progress cancellation.
        runBlockingCancellable {
          fillFeatureReferences(contextPath, featuresProp, addQuotes, result)
        }
      }
    }
    // options of a feature: "<feature id>": { "<options> }
    DevcontainerJsonPsiUtil.getPropertyAtParent(currElement, 6, "features")?.let { featuresProp ->
      if (JsonPsiUtil.isPropertyKey(currElement.parent)) {
        // one of the options
        val featureId = DevcontainerJsonPsiUtil.getFeatureId(currElement)
        // With no resolvable feature id there is no config to read, so nothing is offered.
        if (featureId != null) {
          runBlockingCancellable {
            getFeatureConfig(contextPath, featureId)?.let { config ->
              fillOptions(config, collectedExistingOptions(currElement), addQuotes, result)
            }
          }
        }
      }
      else {
        // Caret is not in a key, so the option name is taken from the property whose value holds
        // the caret; e.g. "version": <caret> yields "version".
        val optionName = getOptionName(currElement)
        if (optionName != null) {
          val featureId = DevcontainerJsonPsiUtil.getFeatureId(currElement)
          if (featureId != null) {
            runBlockingCancellable {
              getFeatureConfig(contextPath, featureId)?.let { config ->
                fillOptionValues(optionName, addQuotes, config, result)
              }
            }
          }
        }
      }
    }
  }

  internal fun fillOptions(config: FeatureConfig, existingOptions: Set<String>, addQuotes: Boolean, result: CompletionResultSet) {
    // Options already written as keys are skipped; e.g. options {version, install} with existing
    // {version} offers only install. A null options map adds nothing.
    config.options?.filter { !existingOptions.contains(it.key) }?.forEach {
      val lookupElementBuilder = LookupElementBuilder.create(it.key).withTypeText(it.value.type)
      result.addElement(if (addQuotes) lookupElementBuilder.withInsertHandler(OptionInsertHandler) else lookupElementBuilder)
    }
  }

  internal fun fillOptionValues(optionName: String, addQuotes: Boolean, config: FeatureConfig, result: CompletionResultSet) {
    val option = config.options?.get(optionName)
    when (option?.type) {
      "boolean" -> {
        // Boolean options have exactly two values, so both are offered and stopHere keeps other
        // contributors from adding unrelated variants.
        result.addAllElements(listOf(LookupElementBuilder.create("true"), LookupElementBuilder.create("false")))
        result.stopHere()
      }
      "string" -> { // add proposal, unless it's free value
        // Without proposals the string is a free value, so nothing is offered here and other
        // contributors still run.
        if (!option.proposals.isNullOrEmpty()) {
          // Proposals are non-empty here, so each one becomes a lookup and stopHere below is
          // reached only in that case.
          option.proposals?.forEach {
            val lookupElementBuilder = LookupElementBuilder.create(it)
            result.addElement(if (addQuotes) lookupElementBuilder.withInsertHandler(OptionStringValueInsertHandler) else lookupElementBuilder)
          }
          result.stopHere()
        }
      }
      else -> {
        // Other types, or an option name missing from the config, offer at most the declared
        // default; a null option yields nothing.
        option?.default?.let {
          result.addElement(LookupElementBuilder.create(it))
        }
      }
    }
  }

  private suspend fun fillFeatureReferences(contextPath: Path, featuresElement: PsiElement, addQuotes: Boolean, result: CompletionResultSet) {
    val existingRefs = collectExisting(featuresElement)
    // A reference is left out when any key already in "features" has the same dependency id.
    getFeatureReferences(contextPath).forEach { ref ->
      if (existingRefs.none { it.getDependencyId() == ref.getDependencyId() }) {
        // A trailing "/latest" is dropped from the inserted id, so "abc/latest" becomes "abc".
        val featureId = ref.toString().removeSuffix("/latest")
        result.addElement(createPropertyWithObjectLookup(featureId, addQuotes))
      }
    }
    // stopHere runs even when every reference was already present, so no other contributor fills
    // this key position.
    result.stopHere()
  }

  private fun getOptionName(element: PsiElement): String? {
    val expr = element.parent
    // Returns null unless the element's parent is a property value, which keeps key positions out
    // of value completion.
    return if (JsonPsiUtil.isPropertyValue(expr)) (expr.parent as? JsonProperty)?.name else null
  }

  internal fun collectedExistingOptions(currElement: PsiElement): Set<String> {
    // Three levels up is expected to be the feature's object; keys are read from each property's
    // first child with quotes removed, e.g. "\"version\"" gives "version".
    val obj = DevcontainerJsonPsiUtil.parentOfOrder(currElement, 3)
    if (obj != null && obj.elementType == JsonElementTypes.OBJECT) {
      return obj.children.asSequence().filter {
        it.elementType == JsonElementTypes.PROPERTY
      }.map {
        it.firstChild.text.removeSurrounding("\"")
      }.toSet()
    }
    return emptySet()
  }

  private fun collectExisting(featuresElement: PsiElement): List<Ref> {
    // Only the first JsonObject under the "features" property is read; a missing object gives an
    // empty list.
    val obj = PsiTreeUtil.getChildrenOfTypeAsList(featuresElement, JsonObject::class.java).firstOrNull()
    val properties = obj?.propertyList
    return properties?.mapNotNull {
      try {
        Ref(it.name)
      }
      catch (e: IllegalStateException) {
        // names the Ref constructor rejects are skipped
        null
      }
    }?.toList() ?: emptyList()
  }
}
