// Stand-in for the IDE host's xmlb @Attribute: the plugin.xml attribute a bean's field is read from.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Attribute(val value: String = "")
