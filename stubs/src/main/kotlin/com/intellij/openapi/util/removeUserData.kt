// Stand-in for the IDE host's removeUserData: takes a value out of a user data holder.
package com.intellij.openapi.util

fun <T> UserDataHolder.removeUserData(key: Key<T>): T? = getUserData(key).also { putUserData(key, null) }
