/*
 * Builds the text of a delete confirmation, shows it in a yes/no warning dialog and reports
 * whether the user picked Yes. Counts of images and containers become one message through
 * getUserConfirmationText, while a lone count of items of unknown kind gets its own wording. Every
 * public overload ends in the String overload, which shows the dialog. All text comes from
 * DockerBundle keys, with singular keys used for a count of one.
 */
package com.intellij.docker.ui.utils;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerDeleteConfirmation {
  private static @NotNull @Nls @NlsContexts.DialogMessage String getUserConfirmationText(int imagesToDelete, int containersToDelete) {
    // Negative counts, or both counts zero, throw IllegalArgumentException. As a result, at least
    // one of the two strings below is non-null when the message is assembled.
    if (imagesToDelete < 0 || containersToDelete < 0 || imagesToDelete + containersToDelete == 0) {
      throw new IllegalArgumentException(
        "Request for deletion: Images: " + imagesToDelete + ", containers: " + containersToDelete);
    }
    String imageDeleteStr = null;
    if (imagesToDelete > 0) {
      imageDeleteStr = imagesToDelete == 1
                       ? DockerBundle.message("DockerDeleteProvider.confirmation.image.one")
                       : DockerBundle.message("DockerDeleteProvider.confirmation.image.many", imagesToDelete);
    }
    String containerDeleteStr = null;
    if (containersToDelete > 0) {
      containerDeleteStr = containersToDelete == 1
                           ? DockerBundle.message("DockerDeleteProvider.confirmation.container.one")
                           : DockerBundle.message("DockerDeleteProvider.confirmation.container.many", containersToDelete);
    }
    String result;
    // Example: 2 images and 1 container give the many-image text with 2 and the one-container
    // text, joined by the both.types key with the container part first. With 0 images and 3
    // containers, the else branch gets only the container part.
    if (containerDeleteStr != null && imageDeleteStr != null) {
      result = DockerBundle.message("DockerDeleteProvider.confirmation.text.both.types", containerDeleteStr, imageDeleteStr);
    }
    else {
      result = DockerBundle.message("DockerDeleteProvider.confirmation.text.single.type", containerDeleteStr != null
                                                                                         ? containerDeleteStr
                                                                                         : imageDeleteStr);
    }
    return result;
  }

  /**
   * Exactly one picks the singular key. Any other value, zero or negative included, goes to the
   * plural key with the count as its argument.
   */
  public static boolean getUserConfirmation(int unspecifiedItems) {
    @NlsContexts.DialogMessage String text =
      unspecifiedItems == 1
      ? DockerBundle.message("DockerDeleteProvider.confirmation.text.unspecified.type.one")
      : DockerBundle.message("DockerDeleteProvider.confirmation.text.unspecified.type.many", unspecifiedItems);
    return getUserConfirmation(text);
  }

  public static boolean getUserConfirmation(int imagesToDelete, int containersToDelete) {
    return getUserConfirmation(getUserConfirmationText(imagesToDelete, containersToDelete));
  }

  public static boolean getUserConfirmation(@NlsContexts.DialogMessage String text) {
    // The cast on null selects the showYesNoDialog overload whose first parameter is a Project.
    int userConfirmation = Messages.showYesNoDialog(
      (Project)null, text,
      DockerBundle.message("DockerDeleteProvider.confirmation.title"),
      Messages.getWarningIcon()
    );
    // showYesNoDialog returns 0 for Yes, so any other result counts as a refusal.
    return userConfirmation == 0;
  }
}
