package app.download.service;

/** Monitor handed to the engine at set-up. */
public interface ServiceMonitor {
}
