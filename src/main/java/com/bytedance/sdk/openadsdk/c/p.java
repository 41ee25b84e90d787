package com.bytedance.sdk.openadsdk.c;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.l;
import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.executor.PriorityRunnable;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class p {

    public JSONObject f;

    public JSONArray g;
    public JSONArray h;
    public l b;
    public String a = StringDecoder.decode("");
    public Boolean c = Boolean.FALSE;
    public Boolean d = Boolean.FALSE;
    public Boolean e = Boolean.FALSE;

    public final Object i_2 = new Object();

    public p(int eventType, String tag, l adm) {

        this.a = tag;
        this.b = adm;

        f = new JSONObject();
        g = new JSONArray();
        h = new JSONArray();

        a(f, StringDecoder.decode(""), eventType);
    }

    // Keeps at most 10 entries per list.
    private void a(JSONArray arr, Object value) {
        if (arr == null) return;
        if (arr.length() >= 10) return;

        try {
            arr.put(value);
        } catch (Exception ignored) {
        }
    }

    private void a(JSONObject target, String key, Object value) {
        a(target, key, value, true);
    }

    private void a(JSONObject target, String key, Object value, boolean overwrite) {
        if (target == null) return;
        if (TextUtils.isEmpty(key)) return;

        try {
            if (!overwrite && target.has(key)) return;
            target.put(key, value);
        } catch (Exception ignored) {
        }
    }

    // Sending is allowed when forced, or once both initialized and configured.
    private boolean n() {
        return e || (d && c);
    }

    public void a() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });
    }

    public void a(final int errorCode) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    p.this.a(errorCode, null);
                }
            }
        });
    }

    public void a(final int errorCode, final String message) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();

                    p.this.a(param, StringDecoder.decode(""), currentTime);
                    p.this.a(param, StringDecoder.decode(""), errorCode);
                    if (message != null) {
                        p.this.a(param, StringDecoder.decode(""), message);
                    }
                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });
    }

    public void a(final String tag) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    if (TextUtils.isEmpty(tag)) {
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();

                    p.this.a(param, StringDecoder.decode(""), currentTime);
                    p.this.a(param, StringDecoder.decode(""), tag);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });
    }

    public void a(final String type, final long start, final long end, final int duration) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {

            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }

                    if (end < start) {
                        return;
                    }

                    JSONObject param = new JSONObject();

                    p.this.a(param, StringDecoder.decode(""), start);
                    p.this.a(param, StringDecoder.decode(""), end);
                    p.this.a(param, StringDecoder.decode(""), duration);

                    p.this.a(param, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(param, StringDecoder.decode(""), type);
                    p.this.a(param, StringDecoder.decode(""), end - start);

                    p.this.a(p.this.h, param);
                }
            }
        });

    }

    public void a(final JSONObject extras) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    JSONObject param = extras;
                    if (param == null) {
                        param = new JSONObject();
                    }

                    long currentTime = System.currentTimeMillis();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void a(boolean flag) {
        this.e = flag;
    }

    public void b() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void b(final String tag) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    if (TextUtils.isEmpty(tag)) {
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();

                    p.this.a(param, StringDecoder.decode(""), currentTime);
                    p.this.a(param, StringDecoder.decode(""), tag);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void b(final String type, final long start, final long end, final int duration) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {

            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }

                    if (end < start) {
                        return;
                    }

                    JSONObject param = new JSONObject();

                    p.this.a(param, StringDecoder.decode(""), start);
                    p.this.a(param, StringDecoder.decode(""), end);
                    p.this.a(param, StringDecoder.decode(""), duration);

                    p.this.a(param, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(param, StringDecoder.decode(""), type);
                    p.this.a(param, StringDecoder.decode(""), end - start);

                    p.this.a(p.this.h, param);
                }
            }
        });

    }

    public void b(final JSONObject params) {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    if (p.this.f == null) {
                        return;
                    }
                    if (params == null) {
                        return;
                    }

                    Iterator<String> it = params.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value = params.opt(key);
                        p.this.a(p.this.f, key, value);
                    }

                    p.this.d = Boolean.TRUE;
                    p.this.m();
                }
            }
        });

    }

    public void c() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void d() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void e() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param, false);
                }
            }
        });

    }

    public void f() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void g() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    p.this.a((JSONObject) null);
                }
            }
        });

    }

    public void h() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void i() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(p.this.f, StringDecoder.decode(""), param);
                }
            }
        });

    }

    public void j() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(param, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(p.this.g, param);
                }
            }
        });

    }

    public void k() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject param = new JSONObject();
                    p.this.a(param, StringDecoder.decode(""), currentTime);

                    p.this.a(param, StringDecoder.decode(""), StringDecoder.decode(""));
                    p.this.a(p.this.g, param);
                }
            }
        });

    }

    public void l() {
        this.c = Boolean.TRUE;
    }

    public void m() {
        ExecutorManager.getInstance().getBoundedPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                synchronized (p.this.i_2) {
                    if (!p.this.n()) {
                        return;
                    }
                    if (p.this.g != null && p.this.g.length() != 0) {
                        try {
                            p.this.f.put(StringDecoder.decode(""), p.this.g);
                        } catch (Exception ignored) {
                        }
                    }
                    if (p.this.h != null && p.this.h.length() != 0) {
                        try {
                            p.this.f.put(StringDecoder.decode(""), p.this.h);
                        } catch (Exception ignored) {
                        }
                    }

                    HashMap<String, Object> contentMap = new HashMap<>();
                    contentMap.put(StringDecoder.decode(""), p.this.f);
                    if (AdConfig.getInstance().isDebugMode() && p.this.f != null) {
                        LogUtils.e(StringDecoder.decode(""), p.this.f.toString());
                    }
                    AdEventReporter.reportMapSimple(SdkContext.getContext(), p.this.b, p.this.a,
                            StringDecoder.decode(""), contentMap);
                }
            }
        });

    }
}
