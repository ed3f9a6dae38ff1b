// Stand-in for the IDE host's Changes view tree nodes.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.pom.Navigatable;
import org.jetbrains.annotations.Nullable;

import javax.swing.tree.TreeNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class ChangesBrowserNode<T> implements TreeNode {
  private final T myUserObject;
  private final List<ChangesBrowserNode<?>> myChildren = new ArrayList<>();
  private ChangesBrowserNode<?> myParent;

  public ChangesBrowserNode(T userObject) {
    myUserObject = userObject;
  }

  public T getUserObject() {
    return myUserObject;
  }

  /**
   * Unlike the host's node, a Swing DefaultMutableTreeNode, this leaves the child in any former
   * parent's list and accepts an ancestor.
   */
  public void add(ChangesBrowserNode<?> child) {
    child.myParent = this;
    myChildren.add(child);
  }

  @Override
  public @Nullable ChangesBrowserNode<?> getParent() {
    return myParent;
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    return myChildren.get(childIndex);
  }

  @Override
  public int getChildCount() {
    return myChildren.size();
  }

  @Override
  public int getIndex(TreeNode node) {
    return myChildren.indexOf(node);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public boolean isLeaf() {
    return myChildren.isEmpty();
  }

  @Override
  public Enumeration<? extends TreeNode> children() {
    return Collections.enumeration(myChildren);
  }

  public String getTextPresentation() {
    return String.valueOf(getUserObject());
  }

  @Override
  public String toString() {
    return getTextPresentation();
  }

  /**
   * Draws nothing here; the host's node appends its text presentation to the renderer.
   */
  public void render(ChangesBrowserNodeRenderer renderer, boolean selected, boolean expanded, boolean hasFocus) {
  }

  /** Nodes sort by weight, then by compareUserObjects. */
  public int getSortWeight() {
    return 0;
  }

  public int compareUserObjects(T o2) {
    return 0;
  }

  public @Nullable Navigatable getNavigatable() {
    return null;
  }
}
