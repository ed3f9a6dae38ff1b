/*
 * Extends the base SSH credentials editor with a connection test button and keeps the passphrase
 * state current. Pressing the button copies the editor fields into a fresh SshUiData and validates
 * them without strict credential checks. It then tries to authenticate on a pooled thread while a
 * modal, cancellable progress task waits, and shows the outcome in a message box. The worker and
 * the waiting task share an AtomicBoolean for success, a Ref for the failure and a Semaphore that
 * the worker releases when it ends. Each edit of the private key path and each reset re-runs
 * updateNeedsPassphrase.
 */
package com.intellij.ssh.ui.unified;

import com.intellij.ide.IdeCoreBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.MutableRemoteCredentials;
import com.intellij.ssh.ForceDisconnectListener;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.SshBackendLibrary;
import com.intellij.ssh.SshBundle;
import com.intellij.ssh.SshConnectionUtil;
import com.intellij.ssh.SshException;
import com.intellij.ssh.config.unified.ErrorMessageAndField;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshCredentialsVerifier;
import com.intellij.ssh.ui.SshCredentialsEditorBase;
import com.intellij.ui.DocumentAdapter;
import com.intellij.util.EventDispatcher;
import com.intellij.util.concurrency.Semaphore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public class SshCredentialsEditorEx extends SshCredentialsEditorBase<MutableRemoteCredentials> {
  private static final Logger LOG = Logger.getInstance(SshCredentialsEditorEx.class);

  public SshCredentialsEditorEx(@NotNull Disposable parent) {
    super(true, false, parent);

    // The handler works on a throwaway SshUiData, so testing never touches the credentials the
    // editor was reset from.
    myTestButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        SshUiData data = SshUiData.create(new SshConfig(true), false);
        applyEditorTo(data);
        ErrorMessageAndField error = validate(data, SshCredentialsVerifier.ValidationMode.WITHOUT_STRICT_CREDENTIALS);
        if (error != null) {
          // The error text is decapitalized because it is embedded mid-sentence in the "invalid
          // setting" message; a validation error stops the handler before any connection is tried.
          Messages.showErrorDialog(getComponent(), SshBundle.message("ssh.editor.invalid.setting.0", StringUtil.decapitalize(error.errorMessage())),
                                   SshBundle.message("ssh.editor.message.title.unable.to.connect"));
          return;
        }

        // Written on the worker thread and read after the progress task returns. They stay false
        // and null if the wait ended on cancel.
        AtomicBoolean success = new AtomicBoolean(false);
        Ref<Exception> exceptionRef = new Ref<>(null);
        Runnable runnable = () -> {
          ProgressIndicator pi = ProgressManager.getInstance().getProgressIndicator();
          Semaphore done = new Semaphore();
          // After down() the semaphore is held, so waitFor keeps returning false until the
          // worker's finally block calls up().
          done.down();
          EventDispatcher<ForceDisconnectListener> forceDisconnectDispatcher = EventDispatcher.create(ForceDisconnectListener.class);
          ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
              pi.setText(IdeCoreBundle.message("progress.message.connecting.to", data.getConfig().getPresentableFullName()));
              // The dispatcher passed as disconnect trigger is what the cancel branch below fires
              // to abort this attempt; the attempt itself gives up after 10 seconds.
              success.set(RemoteCredentialsUtil.connectionBuilder(data, null)
                            .withDisconnectTrigger(forceDisconnectDispatcher)
                            .withProgressIndicator(pi)
                            .withConnectionTimeout(10, TimeUnit.SECONDS)
                            .checkCanAuthenticate(true));
            }
            catch (SshException e) {
              LOG.warn(e);
              exceptionRef.set(e);
              success.set(false);
            }
            finally {
              // Released in finally so the wait loop also ends on an unchecked exception; success
              // then stays false with no stored exception, which leads to the generic error text.
              done.up();
            }
          });
          // Waits in 100 millisecond slices. On cancel it fires the disconnect trigger and stops waiting
          // without the worker's result.
          while (!done.waitFor(100)) {
            if (pi.isCanceled()) {
              forceDisconnectDispatcher.getMulticaster().forceDisconnect();
              break;
            }
          }
        };
        String title = SshBundle.message("ssh.editor.title.connection.to.0", data.getConfig().getPresentableFullName());
        // The true argument makes the dialog cancellable; the call returns false when the user
        // cancelled it.
        boolean complete = ProgressManager.getInstance().runProcessWithProgressSynchronously(
          runnable, title, true, null, getComponent()
        );
        if (!complete) {
          // A cancelled test ends the handler by throwing, so neither the success nor the failure
          // message appears.
          throw new ProcessCanceledException();
        }
        if (success.get()) {
          Messages.showInfoMessage(getComponent(), SshBundle.message("ssh.editor.successfully.connected"), title);
        }
        else {
          // If no exception was stored, or no message comes from it, the generic "can't connect"
          // text is shown instead.
          String message = !exceptionRef.isNull()
                           ? SshConnectionUtil.getMessage(exceptionRef.get(), false)
                           : null;
          if (message == null) {
            Messages.showErrorDialog(getComponent(), SshBundle.message("ssh.editor.can.t.connect.to.remote.host"), title);
          }
          else {
            Messages.showErrorDialog(getComponent(), SshBundle.message("ssh.editor.can.t.connect.to.remote.host.0", message), title);
          }
        }
      }
    });

    myPrivateKeyFileField.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent documentEvent) {
        updateNeedsPassphrase();
      }
    });
  }

  @Override
  public void resetEditorFrom(@NotNull MutableRemoteCredentials credentials) {
    super.resetEditorFrom(credentials);
    // Runs after the base class has loaded the fields, since the loaded key path decides whether a
    // passphrase is needed.
    updateNeedsPassphrase();
  }

  @Override
  public boolean isModified(@NotNull MutableRemoteCredentials credentials) {
    // Only the base editor's comparison counts; this subclass adds no checks of its own.
    final boolean superResult = super.isModified(credentials);
    if (superResult) {
      return true;
    }
    return false;
  }

  /**
   * The updater runs on every text change in the username, host and port fields and on each auth
   * type action. Each call adds new listeners, so calling this twice runs the updater twice per
   * change.
   */
  public void addListenerForNameDefiningFields(@NotNull Runnable updater) {
    DocumentAdapter documentAdapter = new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        updater.run();
      }
    };
    myUsernameField.getDocument().addDocumentListener(documentAdapter);
    myHostField.getDocument().addDocumentListener(documentAdapter);
    myPortField.getDocument().addDocumentListener(documentAdapter);
    myAuthTypeCombo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updater.run();
      }
    });
  }

  @NotNull
  private static ErrorMessageAndField wrapTimeout(TimeoutException e) {
    String message = SshBundle.message("ssh.verifier.message.connection.timeout");
    if (e.getMessage() != null) {
      message += ":" + e.getMessage();
    }
    return new ErrorMessageAndField(message, null);
  }

  public static ErrorMessageAndField validate(SshUiData data, SshCredentialsVerifier.ValidationMode mode) {
    try {
      // A TimeoutException from the verifier becomes an error object instead of propagating, so
      // callers only need to check the result for null.
      return SshCredentialsVerifier.validate(mode, data, 500, SshBackendLibrary.get());
    }
    catch (TimeoutException e) {
      return wrapTimeout(e);
    }
  }
}
