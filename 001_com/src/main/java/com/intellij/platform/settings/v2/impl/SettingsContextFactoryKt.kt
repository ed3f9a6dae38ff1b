@file:JvmName("SettingsContextFactoryKt")

package com.intellij.platform.settings.v2.impl

/**
 * The path part of a URL: everything after `"://"`, or the whole string when
 * there is no scheme separator.
 */
internal fun String.urlPath(): String = substringAfter("://")

/**
 * The tail of this path below [rootPath] (empty when both are equal), or null
 * when this path is not inside that root.
 */
internal fun String.pathUnder(rootPath: String): String? = when {
  // Equal paths give an empty tail. The "/" check keeps "/p/src2" from matching root "/p/src".
  this == rootPath -> ""
  startsWith("$rootPath/") -> substring(rootPath.length + 1)
  else -> null
}
