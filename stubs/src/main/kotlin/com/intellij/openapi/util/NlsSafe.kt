// Stand-in for the IDE host's @NlsSafe: a string shown as it is, with no translation.
package com.intellij.openapi.util

@Retention(AnnotationRetention.SOURCE)
annotation class NlsSafe
