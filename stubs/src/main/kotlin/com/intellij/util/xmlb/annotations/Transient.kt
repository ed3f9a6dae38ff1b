// Stand-in for the IDE host's xmlb @Transient: a property that is not stored.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Transient
