package app.sdk.download.engine.install;

/** Told of the install-permission guide an ad download showed. */
public class InstallPromptCallback {
}
