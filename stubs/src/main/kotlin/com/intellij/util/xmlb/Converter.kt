// Stand-in for the IDE host's xmlb Converter: turns a property's value into the text it is stored as, and back.
package com.intellij.util.xmlb

abstract class Converter<T> {
  abstract fun fromString(value: String): T?

  abstract fun toString(value: T): String?
}
