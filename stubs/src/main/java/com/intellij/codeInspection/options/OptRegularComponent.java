// Stand-in for the IDE host's OptRegularComponent: a component of an options pane.
package com.intellij.codeInspection.options;

public interface OptRegularComponent {
}
