package app.support;

/**
 * A listener that ignores all traces.
 */
public class NoopListener implements TraceLog.TraceListener {
  @Override public void onTraceStart(String event, String tag) {}

  @Override public void onTraceEnd(String event, String tag) {}
}
