package app.tracing;

public class SpanBase {

  /**
   * Shared sentinel context; the constructor accepts only this exact instance, compared by
   * reference.
   */
  static final SpanContext ROOT_CONTEXT = new SpanContext("", Long.MIN_VALUE);
  static final SpanOptions ROOT_OPTIONS = new SpanOptions(Long.MIN_VALUE);

  protected SpanBase(SpanContext spanContext) {
    // Only the shared root context is accepted.
    if (spanContext != ROOT_CONTEXT) throw new AssertionError("nope");
  }
  // The methods below do nothing and return the shared root values.
  protected void setContext(SpanContext context) {}

  /**
   * The name and timestamp are ignored, and the shared root context is returned.
   */
  protected SpanContext startChild(String name, long timestampMs) {
    return ROOT_CONTEXT;
  }

  protected void putAttribute(String key, SpanContext value) {}

  protected void setOptions(SpanOptions options) {}

  protected SpanOptions getOptions() {
    return ROOT_OPTIONS;
  }

  protected void addEvent(String event) {}

  protected void reset() {}

}
