// Stand-in for the IDE host's BuildNumber: a product's build, `<product code>-<build>`.
package com.intellij.openapi.util

class BuildNumber(val productCode: String, private val build: String) {
  fun asString(): String = "$productCode-$build"

  companion object {
    /** The build [version] of the product [productCode]; null where [version] is blank. */
    @JvmStatic fun fromStringWithProductCode(version: String, productCode: String): BuildNumber? =
      version.takeIf { it.isNotBlank() }?.let { BuildNumber(productCode, it.removePrefix("$productCode-")) }
  }
}
