/*
 * A preview text field whose expanded view shows an argument list chosen by the caller instead of
 * one split from the text. ExpandableTextField splits the text with ExternalSplitter when
 * expanding and joins lines back with the default joiner. ExternalSplitter returns only the split
 * stored for exactly the current text and throws otherwise, so text has to be set through
 * setSplittedText.
 */
package com.intellij.docker.deployment.ui;

import com.intellij.ui.components.fields.ExpandableTextField;
import com.intellij.util.Function;
import com.intellij.util.execution.ParametersListUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JTextArea;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerCommandPreviewField extends ExpandableTextField {

  /**
   * Kept so setSplittedText can prime the same splitter the parent class uses.
   */
  private final ExternalSplitter mySplitter;

  public DockerCommandPreviewField() {
    this(new ExternalSplitter());
  }

  public DockerCommandPreviewField(ExternalSplitter splitter) {
    super(splitter, ParametersListUtil.DEFAULT_LINE_JOINER);
    mySplitter = splitter;
  }

  @Override
  protected @NotNull JTextArea createTextArea(@Nls @NotNull String text, boolean editable, Color background, Color foreground, Font font) {
    JTextArea area = super.createTextArea(text, editable, background, foreground, font);
    area.putClientProperty("NORMALIZED_DOCKER_PREVIEW_COMMAND", true);
    return area;
  }

  public void setSplittedText(@NotNull List<String> split) {
    // The splitter is primed with the given split, so expanding the field shows it as is
    String text = ParametersListUtil.DEFAULT_LINE_JOINER.fun(split);
    // For the split run and -d the text is "run -d"; calling again with that same text reports no
    // change, keeps the first split and skips setText.
    boolean changed = mySplitter.setTextAndCustomSplit(text, split);
    if (changed) {
      super.setText(text);
    }
  }

  static class ExternalSplitter implements Function<String, List<String>> {
    private String myExpectedText;
    private List<String> myExpectedSplit;

    public boolean setTextAndCustomSplit(@NotNull String expectedText, @NotNull List<String> expectedSplit) {
      boolean changed = !expectedText.equals(myExpectedText);
      if (changed) {
        myExpectedText = expectedText;
        myExpectedSplit = expectedSplit;
      }

      return changed;
    }

    @Override
    public List<String> fun(String text) {
      // Thrown if the field expands before any setSplittedText call.
      if (myExpectedText == null) {
        throw new IllegalStateException("I am not ready to split anything");
      }
      if (!text.equals(myExpectedText)) {
        throw new IllegalStateException("Expected to split: " + myExpectedText + "\n\t" + ", actually asked to split: " + text);
      }
      // Returns the stored list itself, the one passed to setTextAndCustomSplit.
      return myExpectedSplit;
    }
  }
}
