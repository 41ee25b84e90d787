package a.b.a.a.a.c;

import app.common.data.DownloadListener;
import app.sdk.download.api.core.result.ResultHolder;

/**
 * The ad SDK's listener of an ad download's status, bound to the download layer: a() idle, a(model, config)
 * started, a(state, percent) active, b(state, percent) paused, a(state) failed, c(state) finished, b(state) installed.
 */
public abstract class e_2 implements DownloadListener {
    public abstract void a();

    public abstract void a(d_2 model, b_2 config);

    public abstract void a(a.b.a.a.a.e.e_2 state);

    public abstract void a(a.b.a.a.a.e.e_2 state, int percent);

    public abstract void b(a.b.a.a.a.e.e_2 state);

    public abstract void b(a.b.a.a.a.e.e_2 state, int percent);

    public abstract void c(a.b.a.a.a.e.e_2 state);

    @Override
    public void onIdle() {
        a();
    }

    @Override
    public void onActive(ResultHolder info, int percent) {
        a(a.b.a.a.a.e.e_2.of(info), percent);
    }

    @Override
    public void onPaused(ResultHolder info, int percent) {
        b(a.b.a.a.a.e.e_2.of(info), percent);
    }

    @Override
    public void onFailed(ResultHolder info) {
        a(a.b.a.a.a.e.e_2.of(info));
    }

    @Override
    public void onDownloadFinished(ResultHolder info) {
        c(a.b.a.a.a.e.e_2.of(info));
    }

    @Override
    public void onInstalled(ResultHolder info) {
        b(a.b.a.a.a.e.e_2.of(info));
    }
}
