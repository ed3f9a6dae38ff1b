// Stand-in for the IDE host's xmlb @Tag: the XML element a bean is stored as.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Tag(val value: String = "")
