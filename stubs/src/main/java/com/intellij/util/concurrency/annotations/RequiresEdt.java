// Stand-in for the IDE host's RequiresEdt annotation: marks code that must run on the event dispatch thread.
package com.intellij.util.concurrency.annotations;

public @interface RequiresEdt {
}
