/*
 * Combo box model over service names that ignores requests to select the placeholder, leaving the
 * previous selection in place; the check uses object identity, so only the exact placeholder
 * instance given to the constructor is blocked.
 */
package com.intellij.docker.remote;

import com.intellij.ui.CollectionComboBoxModel;

import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class CollectionComboBoxModelWithPlaceholder extends CollectionComboBoxModel<String> {
  private final String myNoServicePlaceholder;

  @Contract(mutates = "param1")
  public CollectionComboBoxModelWithPlaceholder(@NotNull List<String> services, @Nullable String selectedItem, @NotNull String noServicePlaceholder) {
    super(services, selectedItem);
    myNoServicePlaceholder = noServicePlaceholder;
  }

  @Override
  public void setSelectedItem(@Nullable Object item) {
    if (item != myNoServicePlaceholder) {
      super.setSelectedItem(item);
    }
  }
}
