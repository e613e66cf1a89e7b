package com.common.ui.swing;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons shared by the dialogs and tool bars, loaded from the class path beside this class. An
 * image that is not there gives a blank icon of the same size.
 */
public class CommonIcons {

    public static final Icon ADD = load("add_16.png");
    public static final Icon REMOVE = load("remove_16.png");
    public static final Icon CLOSE = load("close_16.png");

    private static final int SIZE = 16;

    private CommonIcons() {
    }

    private static Icon load(String name) {
        URL url = CommonIcons.class.getResource(name);
        if (url == null) {
            return new ImageIcon(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(url);
    }
}
