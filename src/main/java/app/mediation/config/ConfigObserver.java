package app.mediation.config;

/** Told when a new mediation config arrives. */
public interface ConfigObserver {
    void onConfigChanged(MediationConfig config);
}
