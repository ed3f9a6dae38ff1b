// Stand-in for the IDE host's xmlb @Attribute: the plugin.xml attribute a bean's field is read from, or the XML attribute a property is stored in, through an optional converter.
package com.intellij.util.xmlb.annotations

import com.intellij.util.xmlb.Converter
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
annotation class Attribute(val value: String = "", val converter: KClass<out Converter<*>> = Converter::class)
