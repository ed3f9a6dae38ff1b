// Stand-in for the IDE host's UniqueNameGenerator: a name that none of the existing ones is.
package com.intellij.util.text

object UniqueNameGenerator {
  @JvmStatic fun generateUniqueName(defaultName: String, existingNames: Collection<String>): String =
    if (defaultName !in existingNames) defaultName
    else generateSequence(1) { it + 1 }.map { "$defaultName$it" }.first { it !in existingNames }

  /** The first of [defaultName], then it numbered, that [isUnique] accepts. */
  @JvmStatic fun generateUniqueName(defaultName: String, isUnique: (String) -> Boolean): String =
    (sequenceOf(defaultName) + generateSequence(1) { it + 1 }.map { "$defaultName$it" }).first(isUnique)
}
