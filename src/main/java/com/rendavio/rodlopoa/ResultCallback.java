package com.rendavio.rodlopoa;

/** The ad layer's result: 1 shown, 2 closed, 3 error or no fill, 4 clicked, 5 video complete, 6 ad used, 7 disabled. */
public interface ResultCallback {
    void result(int code);
}
