// Stand-in for the IDE host's Project: a project opened on a folder.
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.Nullable;

public interface Project extends ComponentManager, Disposable, UserDataHolder {
  String getName();

  @Nullable String getBasePath();

  boolean isDisposed();

  MessageBus getMessageBus();

  /** Holds once the project is disposed. */
  default com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  /** Tells projects apart by where they stand. */
  String getLocationHash();

  /** The host stand-in has no template project: every project is opened on a folder. */
  default boolean isDefault() {
    return false;
  }

  /** The file the project's settings are stored in. */
  default @Nullable String getProjectFilePath() {
    String base = getBasePath();
    return base == null ? null : base + "/.idea/misc.xml";
  }
}
