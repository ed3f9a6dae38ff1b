/*
 * A suspend identity function on Boolean: each argument comes back unchanged.
 */
package com.intellij.platform.ijent.impl.base

@Suppress("ClassName")
private class GrpcIjentOpenedFileSendFileRequest7 : suspend (Boolean) -> Boolean {

  override suspend fun invoke(value: Boolean): Boolean {
    return value
  }
}
