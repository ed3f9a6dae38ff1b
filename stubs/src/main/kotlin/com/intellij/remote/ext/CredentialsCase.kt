// Stand-in for the IDE host's CredentialsCase: what to do with remote SDK credentials of one type.
package com.intellij.remote.ext

import com.intellij.remote.CredentialsType

interface CredentialsCase<T> {
  fun getType(): CredentialsType<T>
  fun process(credentials: T)
}
