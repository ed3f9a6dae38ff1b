// Stand-in for the IDE host's RequiresBackgroundThread annotation: marks code that must not run on the event dispatch thread.
package com.intellij.util.concurrency.annotations;

public @interface RequiresBackgroundThread {
}
