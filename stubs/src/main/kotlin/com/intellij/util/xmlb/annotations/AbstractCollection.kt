// Stand-in for the IDE host's xmlb @AbstractCollection: how a property is stored; the host stand-in's serializer stores it as it stores any property.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class AbstractCollection
