// Stand-in for the IDE host's ModEditOptions: asks the user to edit the options of a container, then goes on.
package com.intellij.modcommand;

import com.intellij.codeInspection.options.OptionContainer;

import java.util.function.Function;
import java.util.function.Supplier;

public record ModEditOptions<T extends OptionContainer>(String title,
                                                        Supplier<T> containerSupplier,
                                                        boolean modifiesOptions,
                                                        Function<? super T, ? extends ModCommand> nextCommand)
  implements ModCommand {}
