/*
 * Adapts a docker-java ResultCallback so that each received packet goes to the subclass's
 * onNextWrite, and the stream's Closeable is closed when the stream completes, fails or is closed.
 * The Closeable only arrives through onStart, so a close can be requested before it exists. A flag
 * guarded by CLOSE_REQUEST_LOCK records such an early request, and onStart carries it out.
 * Failures to write a packet and failures to close are logged at debug level and never rethrown.
 */
package com.intellij.docker.agent.pipe;

import com.github.dockerjava.api.async.ResultCallback;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for callbacks which write data for a binary stream.
 */
abstract class StreamCallbackBase<T> implements ResultCallback<T> {

  private static final Logger myLogger = LoggerFactory.getLogger(StreamCallbackBase.class);

  private Closeable myChannelCloseable;
  /**
   * Set when a close is asked for while no closeable is held, and cleared once a close is carried
   * out.
   */
  private boolean myChannelCloseRequested;

  private final Object CLOSE_REQUEST_LOCK = new Object();

  @Override
  public void onStart(Closeable closeable) {

    boolean closeImmediately;
    synchronized (CLOSE_REQUEST_LOCK) {
      myChannelCloseable = closeable;
      // a close requested before the closeable was available is carried out now
      closeImmediately = closeable != null && myChannelCloseRequested;
    }
    // Runs after the lock is released, and requestCloseChannel takes the lock again itself.
    if (closeImmediately) requestCloseChannel();
  }

  @Override
  public void onNext(T packet) {
    try {
      onNextWrite(packet);
    }
    catch (IOException e) {
      // A failed write is only logged, so later packets are still passed to onNextWrite.
      myLogger.debug(e.getMessage(), e);
    }
  }

  @Override
  public void onError(Throwable throwable) {
    final Exception e = new Exception(throwable);
    myLogger.debug(e.getMessage(), e);
    requestCloseChannel();
  }

  @Override
  public void onComplete() {
    requestCloseChannel();
  }

  @Override
  public void close() throws IOException {
    requestCloseChannel();
  }

  private void requestCloseChannel() {
    Closeable closeable;
    synchronized (CLOSE_REQUEST_LOCK) {
      if (myChannelCloseable == null) {
        myChannelCloseRequested = true;
        // closeable is not available yet, the close is deferred until onStart
        return;
      }
      closeable = myChannelCloseable;
      // Taking the closeable out under the lock means that, of several concurrent or repeated
      // requests, only one gets it, so it is closed at most once.
      myChannelCloseable = null;
      myChannelCloseRequested = false;
    }
    try {
      closeable.close();
    }
    catch (IOException e) {
      myLogger.debug(e.getMessage(), e);
    }
  }

  /**
   * Writes one packet; an IOException thrown here is logged by onNext and does not stop the
   * stream.
   */
  protected abstract void onNextWrite(T packet) throws IOException;
}
