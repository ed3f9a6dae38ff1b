// Stand-in for the IDE host's RemoteSdkPropertiesPaths: where a remote SDK's interpreter and helpers are.
package com.intellij.remote

interface RemoteSdkPropertiesPaths {
  fun getInterpreterPath(): String?
  fun getHelpersPath(): String?
}
