// Stand-in for the IDE host's LineMarkerProviderDescriptor: a line marker provider with a name.
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.Nullable;

public abstract class LineMarkerProviderDescriptor implements LineMarkerProvider {
  public abstract @Nullable String getName();
}
