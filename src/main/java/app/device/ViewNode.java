package app.device;

import java.util.ArrayList;

/** A clicked view: its page, path in the view tree, size, centre, visible texts and list positions. */
public class ViewNode {
    public final String page;
    public final String path;
    public final int width;
    public final int height;
    public final int x;
    public final int y;
    public final ArrayList<String> texts;
    public final ArrayList<String> positions;

    public ViewNode(String page, String path, int width, int height, int x, int y,
                    ArrayList<String> texts, ArrayList<String> positions) {
        this.page = page;
        this.path = path;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.texts = texts;
        this.positions = positions;
    }
}
