package com.rendavio.rodlopoa;

/** The settings handed to the page tracker (app.device.PageInfo); it holds none. */
public class EmptyMarker {
}
