// Stand-in for the IDE host's observable boolean property: a value that tells its listeners when it changes.
package com.intellij.openapi.observable.properties

class AtomicBooleanProperty(initial: Boolean) : AtomicProperty<Boolean>(initial)
