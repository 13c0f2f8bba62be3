package app.tracing;

import java.io.Closeable;

/** Resets the {@link Tracer} when closed. */
public final class TraceScope implements Closeable {

  /**
   * Single shared scope; closing it resets the Tracer, so every close acts globally.
   */
  static final TraceScope INSTANCE = new TraceScope();

  @Override
  public void close() {
    Tracer.reset();
  }

  private TraceScope() {}
}
