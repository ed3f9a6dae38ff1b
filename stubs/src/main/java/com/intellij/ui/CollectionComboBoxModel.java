// Stand-in for the IDE host's CollectionComboBoxModel: a combo box model over a list.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
  public CollectionComboBoxModel() {
  }

  /** Over [items], with [selection] selected. */
  public CollectionComboBoxModel(List<T> items, T selection) {
    // Copies [items]; the host's model keeps and edits the given list itself.
    super(new java.util.Vector<>(items));
    setSelectedItem(selection);
  }

  public List<T> getItems() {
    List<T> items = new ArrayList<>();
    for (int i = 0; i < getSize(); i++) items.add(getElementAt(i));
    return items;
  }

  public void add(T item) {
    addElement(item);
  }

  public void add(List<? extends T> items) {
    items.forEach(this::addElement);
  }

  public boolean contains(T item) {
    return getIndexOf(item) >= 0;
  }

  public void removeAll() {
    removeAllElements();
  }

  @SuppressWarnings("unchecked")
  public T getSelected() {
    return (T)getSelectedItem();
  }
}
