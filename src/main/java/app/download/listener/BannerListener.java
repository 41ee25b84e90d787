package app.download.listener;

/** Install listener handed to the engine at set-up. */
public interface BannerListener {
}
