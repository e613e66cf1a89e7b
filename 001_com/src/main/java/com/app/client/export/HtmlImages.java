package com.app.client.export;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

/**
 * Text and image helpers of the HTML exports. Images are PNG files in the directory of the HTML
 * file and are referenced by their bare name.
 */
public class HtmlImages {
    private HtmlImages() {
    }

    /**
     * The dir may also be the exported HTML file, beside which the images are kept.
     */
    public static boolean exists(String imageName, File dir) {
        return imageFile(dir, imageName).exists();
    }

    /**
     * Writes the image as PNG; a failure leaves the image out of the export and is reported on
     * stderr.
     */
    public static void write(BufferedImage image, String imageName, File dir) {
        try {
            ImageIO.write(image, "png", imageFile(dir, imageName));
        } catch (IOException e) {
            System.err.println("Could not write image " + imageName + ": " + e.getMessage());
        }
    }

    /**
     * A one-pixel image of the colour, stretched by the img tag; written once per colour.
     *
     * @return the image name
     */
    public static String createColorImage(Color color, File dir) {
        String imageName = "color_" + Integer.toHexString(color.getRGB() & 0xffffff) + ".png";
        if (!exists(imageName, dir)) {
            BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, color.getRGB());
            write(image, imageName, dir);
        }
        return imageName;
    }

    /**
     * The name of an image that belongs to the export file, for example "report_deadlock.png" for
     * the prefix "deadlock" and the file "report.html".
     */
    public static String imageName(String prefix, File exportFile) {
        String name = exportFile.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name + "_" + prefix + ".png";
    }

    public static File imageFile(File exportFile, String imageName) {
        return new File(exportFile.isDirectory() ? exportFile : exportFile.getAbsoluteFile().getParentFile(), imageName);
    }

    /**
     * Paints the component as it is shown into an image beside the export file and writes the tag
     * of the image.
     */
    public static void writeComponent(PrintWriter pw, Component component, String prefix, File exportFile) {
        if (component.getWidth() == 0 || component.getHeight() == 0) {
            // a component that is not on the screen, as in a command line export, is laid out at
            // its preferred size, and at least at the size of a view in a window
            component.setSize(Math.max(component.getPreferredSize().width, 800), Math.max(component.getPreferredSize().height, 600));
            layout(component);
        }
        BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        component.paint(g);
        g.dispose();
        String imageName = imageName(prefix, exportFile);
        write(image, imageName, exportFile);
        writeImageTag(pw, imageName, image.getWidth(), image.getHeight(), false);
        pw.print("<br />\n");
    }

    private static void layout(Component component) {
        if (component instanceof Container) {
            ((Container)component).doLayout();
            for (Component child : ((Container)component).getComponents()) {
                layout(child);
            }
        }
    }

    /**
     * @param space whether a blank follows the tag, to part it from what comes next
     */
    public static void writeImageTag(PrintWriter pw, String imageName, int width, int height, boolean space) {
        pw.print("<img src=\"" + escape(imageName) + "\" width=\"" + width + "\" height=\"" + height
            + "\" border=\"0\" alt=\"\">");
        if (space) {
            pw.print("&nbsp;");
        }
    }

    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes the text of the label with its bold, italic and coloured ranges.
     */
    public static void writeLabel(StyledLabel label, PrintWriter out) {
        String text = label.getText();
        if (text == null) {
            return;
        }
        StyleRange[] ranges = label.getStyleRanges();
        int position = 0;
        for (StyleRange range : ranges) {
            int start = Math.max(range.getStart(), position);
            int end = range.getLength() < 0 ? text.length() : Math.min(text.length(), range.getStart() + range.getLength());
            if (start >= end) {
                continue;
            }
            out.print(escape(text.substring(position, start)));
            String open = "";
            String close = "";
            if (range.getFontColor() != null) {
                open += "<span style=\"color:#" + String.format("%06x", range.getFontColor().getRGB() & 0xffffff) + "\">";
                close = "</span>" + close;
            }
            if ((range.getFontStyle() & Font.BOLD) != 0) {
                open += "<b>";
                close = "</b>" + close;
            }
            if ((range.getFontStyle() & Font.ITALIC) != 0) {
                open += "<i>";
                close = "</i>" + close;
            }
            out.print(open + escape(text.substring(start, end)) + close);
            position = end;
        }
        out.print(escape(text.substring(position)));
    }
}
