package com.intellij.clouds.docker.gateway.json

import com.intellij.json.psi.JsonProperty
import com.intellij.psi.PsiElement

/** Walks the PSI of a devcontainer.json, whose features are `"features": { "<feature id>": { "<option>": <value> } }`. */
internal object DevcontainerJsonPsiUtil {
  /** The [order]-th parent of [element]: 1 is its parent. */
  fun parentOfOrder(element: PsiElement, order: Int): PsiElement? =
    generateSequence(element) { it.parent }.drop(order).firstOrNull()

  /** The property named [name] that is the [order]-th parent of [element], or null. */
  fun getPropertyAtParent(element: PsiElement, order: Int, name: String): JsonProperty? =
    (parentOfOrder(element, order) as? JsonProperty)?.takeIf { it.name == name }

  /** The id of the feature whose option's key or value [element] (a token) is in. */
  fun getFeatureId(element: PsiElement): String? = (parentOfOrder(element, 4) as? JsonProperty)?.name
}
