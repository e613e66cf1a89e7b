package com.app.client.ui;

import com.app.client.export.HtmlExportable;
import com.app.client.export.HtmlImages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Icon;

/**
 * Draws either one colour (solid or in stripes) or stepped bars from a colour array. It can also
 * be written to HTML as a PNG that is cached under its cacheKey.
 */
public class ColorSwatchIcon
    implements Icon, HtmlExportable
{
    private static final int DEFAULT_WIDTH = 14;
    private static final int DEFAULT_HEIGHT = 6;

    private Color color;
    private Color[] colors;
    private Color borderColor;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    /**
     * One rectangle is shared by all bars; each paintBar call overwrites it.
     */
    private Rectangle2D rect = new Rectangle2D.Double();
    private boolean striped = false;

    public ColorSwatchIcon(Color color, Color borderColor)
    {
        this.color = color;
        this.borderColor = borderColor;
    }

    public ColorSwatchIcon(Color color)
    {
        this(color, null);
    }

    public void writeHtml(PrintWriter pw, File dir)
    {
        // Use the cacheKey() method to create a unique name for the icon
        // image.
        String img = cacheKey() + ".png";
        // The PNG is written only when no file with this name exists yet. The name comes only from
        // cacheKey.
        if (!HtmlImages.exists(img, dir))
        {
            BufferedImage bi = createImage();
            HtmlImages.write(bi, img, dir);
        }
        HtmlImages.writeImageTag(pw, img, getIconWidth(), getIconHeight(), true);
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public Color getColor()
    {
        return color;
    }

    public Color[] getColors()
    {
        return colors;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    /**
     * Clearing color switches paintIcon and cacheKey to the array path. A later setColor wins
     * again, because color is checked first.
     */
    public void setColors(Color[] colors)
    {
        this.colors = colors;
        this.color = null;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getIconWidth()
    {
        return width;
    }

    public int getIconHeight()
    {
        return height;
    }

    public void setStriped(boolean striped)
    {
        this.striped = striped;
    }

    /**
     * Example: opaque red gives "ffff0000". Adding a black border gives "ffff0000_bff000000", and
     * striping appends "_d". An array of red and blue gives "ffff0000_ff0000ff_". Either color or
     * colors must be set, or the loop throws.
     */
    public String cacheKey()
    {
        StringBuffer sb = new StringBuffer();
        if (color != null)
        {
            sb.append(Integer.toHexString(color.getRGB()));
        }
        else
        {
            for (Color c : colors)
            {
                sb.append(Integer.toHexString(c.getRGB()));
                sb.append('_');
            }
        }

        if (borderColor != null)
        {
            sb.append("_b");
            sb.append(Integer.toHexString(borderColor.getRGB()));
        }

        if (striped)
        {
            sb.append("_d");
        }

        if (width != DEFAULT_WIDTH || height != DEFAULT_HEIGHT)
        {
            sb.append("_s");
            sb.append(width);
            sb.append('x');
            sb.append(height);
        }

        return sb.toString();
    }

    public BufferedImage createImage()
    {
        int type = BufferedImage.TYPE_INT_RGB;
        BufferedImage bi = new BufferedImage(width, height, type);
        // The component argument is never read, so null is accepted. TYPE_INT_RGB has no alpha, so
        // pixels left unpainted stay black.
        paintIcon(null, bi.getGraphics(), 0, 0);
        return bi;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g2.getColor();

        if (color != null)
        {
            // Icon was initialized with a solid color.
            if (!striped)
            {
                // Paint solid sample swatch
                paintBar(color, 1.0F, g2, x, y);
            }
            else
            {
                paintStripes(g2, x, y);
            }
        }
        else
        {
            // Icon was initialized with a color array; paint "stepped" 
            // swatch.
            for (int i=0; i<colors.length; i++)
            {
                // Paint the color bar (the bar gets progressively shorter
                // as it walks down the colors[] array).
                float ratio = 1.0F*(colors.length - i)/colors.length;
                // Bars are painted widest first so each shorter bar lies on top. With 3 colours at
                // width 14, the ratios 1, 2/3 and 1/3 give bars of about 14, 9.3 and 4.7 pixels
                // (each plus 1).
                paintBar(colors[i], ratio, g2, x, y);
            }
        }

        // Leaves the caller's Graphics colour as it was found.
        g2.setColor(oldColor);
    }

    private void paintStripes(Graphics g, int x, int y)
    {
        // Alternating two-pixel stripes of the color and white.
        final int inc = 2;
        // The stripe count follows width. With 14 pixels, columns 0, 4, 8 and
        // 12 get the colour and columns 2, 6 and 10 get white.
        for (int i=0; i<width; i=i+inc)
        {
            if ((i % (inc*2)) == 0)
            {
                g.setColor(color);
            }
            else
            {
                g.setColor(Color.WHITE);
            }

            int startX = x + i;

            // Draw a line and the line +1 offset to make a two-pixel stripe.
            g.drawLine(startX, y, startX, y+height-1);
            g.drawLine(startX+1, y, startX+1, y+height-1);
        }
    }

    /**
     * Paints a filled, outlined color bar whose width is the given fraction
     * of the icon width.
     */
    private void paintBar(Color color, float heightRatio,
                          Graphics2D g2, int x, int y)
    {
        // Scale the bar width
        float barWidth = heightRatio * width;

        // Widen the bar by one pixel
        rect.setRect(x, y, barWidth + 1.0F, height);

        // Fill with color
        g2.setColor(color);
        g2.fill(rect);

        // Draw a border around the color
        g2.setColor(borderColor != null ? borderColor : color);
        g2.draw(rect);
    }

}
