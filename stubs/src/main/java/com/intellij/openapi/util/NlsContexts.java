// Stand-in for the IDE host's NlsContexts: annotations that tell where a user-visible string is shown.
package com.intellij.openapi.util;

public final class NlsContexts {
  public @interface DialogTitle {}

  public @interface DialogMessage {}

  public @interface Label {}

  public @interface Checkbox {}
}
