// Stand-in for the IDE host's NlsActions: marks the texts of actions as localized.
package com.intellij.openapi.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class NlsActions {
  private NlsActions() {
  }

  @Retention(RetentionPolicy.CLASS)
  public @interface ActionText {
  }
}
