// Stand-in for the IDE host's ApplicationInfo: the product the host stand-in runs as.
package com.intellij.openapi.application

class BuildNumber(val productCode: String, val asString: String) {
  fun asString(): String = asString

  fun asStringWithoutProductCode(): String = asString.removePrefix("$productCode-")
}

class ApplicationInfo private constructor() {
  val build: BuildNumber = BuildNumber("IC", "IC-261.1")

  companion object {
    private val instance = ApplicationInfo()

    @JvmStatic fun getInstance(): ApplicationInfo = instance
  }
}
