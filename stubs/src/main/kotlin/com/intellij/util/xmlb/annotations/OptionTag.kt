// Stand-in for the IDE host's xmlb @OptionTag: the name a property is stored under.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class OptionTag(val value: String = "")
