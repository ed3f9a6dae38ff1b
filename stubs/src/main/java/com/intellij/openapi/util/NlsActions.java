// Stand-in for the IDE host's NlsActions: annotations that tell a string is an action's text or description.
package com.intellij.openapi.util;

public final class NlsActions {
  public @interface ActionText {}
}
