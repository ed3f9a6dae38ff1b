// Stand-in for the IDE host's Navigatable: what can be navigated to.
package com.intellij.pom

interface Navigatable {
  fun navigate(requestFocus: Boolean)
}
