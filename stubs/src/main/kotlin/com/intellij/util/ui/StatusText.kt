// Stand-in for the IDE host's StatusText: the hint a component shows while it is empty.
package com.intellij.util.ui

class StatusText {
  var text: String = ""
}
