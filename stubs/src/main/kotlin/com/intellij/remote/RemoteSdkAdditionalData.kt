// Stand-in for the IDE host's RemoteSdkAdditionalData: a remote SDK's paths and credentials, handed to the case of their type.
package com.intellij.remote

import com.intellij.openapi.projectRoots.SdkAdditionalData
import com.intellij.remote.ext.CredentialsCase

interface RemoteSdkAdditionalData<T> : RemoteSdkPropertiesPaths, SdkAdditionalData {
  fun switchOnConnectionType(vararg cases: CredentialsCase<*>)
}
