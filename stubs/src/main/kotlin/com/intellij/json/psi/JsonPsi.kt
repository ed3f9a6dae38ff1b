// Stand-in for the host's JSON plug-in: the PSI of a JSON file (objects, arrays, properties, literals) as the callers walk it.
package com.intellij.json.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

interface JsonElement : PsiElement

interface JsonValue : JsonElement

interface JsonObject : JsonValue {
  val propertyList: List<JsonProperty>

  fun findProperty(name: String): JsonProperty? = propertyList.firstOrNull { it.name == name }
}

interface JsonArray : JsonValue {
  val valueList: List<JsonValue>
}

interface JsonProperty : JsonElement {
  /** The key: a string literal, or a bare word (a reference expression) where the quotes are missing. */
  val nameElement: JsonValue
  val value: JsonValue?
  val name: String
}

interface JsonLiteral : JsonValue

interface JsonStringLiteral : JsonLiteral {
  /** The text between the quotes, unescaped. */
  val value: String
}

interface JsonFile : PsiFile {
  val topLevelValue: JsonValue?
}

object JsonPsiUtil {
  @JvmStatic fun isPropertyKey(element: PsiElement?): Boolean = (element?.parent as? JsonProperty)?.nameElement == element

  @JvmStatic fun isPropertyValue(element: PsiElement?): Boolean = element != null && (element.parent as? JsonProperty)?.value == element
}
