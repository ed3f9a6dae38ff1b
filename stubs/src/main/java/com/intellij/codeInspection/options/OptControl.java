// Stand-in for the IDE host's OptControl: a pane component that edits the option bound by its id.
package com.intellij.codeInspection.options;

public interface OptControl extends OptRegularComponent {
  String bindId();

  String label();
}
