// Stand-in for the IDE host's ApplicationInfo and BuildNumber: the product code and build, from the `idea.product.code` and `idea.build` settings.
package com.intellij.openapi.application

class BuildNumber(val productCode: String, private val components: String) {
  fun asStringWithoutProductCode(): String = components
}

class ApplicationInfo private constructor() {
  val build: BuildNumber = BuildNumber(System.getProperty("idea.product.code", "IU"), System.getProperty("idea.build", "999.SNAPSHOT"))

  companion object {
    private val instance = ApplicationInfo()

    @JvmStatic fun getInstance(): ApplicationInfo = instance
  }
}
