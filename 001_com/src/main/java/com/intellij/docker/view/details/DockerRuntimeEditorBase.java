/*
 * Base for named Docker detail editors. It keeps a title-case display name set once at
 * construction and has no context help unless a subclass overrides getContextHelpId.
 */
package com.intellij.docker.view.details;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public abstract class DockerRuntimeEditorBase {
  @Nls private final String myName;

  public DockerRuntimeEditorBase(@Nls(capitalization = Nls.Capitalization.Title) String name) {
    myName = name;
  }

  @Nullable
  protected String getContextHelpId() {
    return null;
  }

  @Nls
  public String getName() {
    return myName;
  }
}
