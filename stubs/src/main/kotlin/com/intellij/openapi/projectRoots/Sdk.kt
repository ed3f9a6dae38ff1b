// Stand-in for the IDE host's Sdk and SdkAdditionalData: an SDK and what its kind keeps beside its home path.
package com.intellij.openapi.projectRoots

interface SdkAdditionalData

interface Sdk {
  val sdkAdditionalData: SdkAdditionalData?
}
