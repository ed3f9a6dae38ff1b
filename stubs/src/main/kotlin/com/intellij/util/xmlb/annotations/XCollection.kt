// Stand-in for the IDE host's xmlb @XCollection: a list property stored as the elements of its items.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class XCollection
