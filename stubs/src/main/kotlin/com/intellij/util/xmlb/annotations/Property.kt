// Stand-in for the IDE host's xmlb @Property: how a property is stored.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Property(val surroundWithTag: Boolean = true)
