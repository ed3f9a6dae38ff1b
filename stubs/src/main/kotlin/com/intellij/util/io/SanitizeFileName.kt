// Stand-in for the IDE host's sanitizeFileName: a name with the characters a file name cannot hold replaced by '_'.
package com.intellij.util.io

fun sanitizeFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\x00-\\x1F]"), "_")
