package com.zendeno.frontend.ui.panel;

import com.app.client.export.HtmlExportable;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Writes the rows of HTML tables in exports.
 */
public class HtmlTable
{
    /**
     * Writes one row with the label in bold. The directory is where the export keeps its images;
     * a text row needs none.
     */
    public static void writeRow(PrintWriter out, HtmlRow row, File dir)
    {
        out.print("<tr><td><b>");
        out.print(escape(row.getLabel()));
        out.print("</b></td><td>");
        out.print(escape(row.getValue()));
        out.print("</td></tr>\n");
    }

    /**
     * Writes the lines that describe an exported view as rows of a table.
     */
    public static void writeInfo(PrintWriter out, List<InfoEntry> entries, File dir)
    {
        out.print("<table border=\"0\">\n");
        for (InfoEntry entry : entries)
            writeRow(out, new HtmlRow(entry.getName(), entry.getValue()), dir);
        out.print("</table><br />\n");
    }

    /**
     * Writes the rows of a table, with its column names as the header, each cell as it is shown:
     * the text of its renderer, after the images of a renderer that exports them into dir.
     */
    public static void writeTable(PrintWriter out, JTable table, File dir)
    {
        out.print("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\">\n<tr>");
        for (int column = 0; column < table.getColumnCount(); column++)
            out.print("<th>" + escape(table.getColumnName(column)) + "</th>");
        out.print("</tr>\n");
        for (int row = 0; row < table.getRowCount(); row++)
        {
            out.print("<tr>");
            for (int column = 0; column < table.getColumnCount(); column++)
            {
                Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
                Object value = table.getValueAt(row, column);
                out.print("<td>");
                if (cell instanceof HtmlExportable)
                    ((HtmlExportable)cell).writeHtml(out, dir);
                out.print(escape(cell instanceof JLabel ? ((JLabel)cell).getText() : value == null ? "" : value.toString()) + "</td>");
            }
            out.print("</tr>\n");
        }
        out.print("</table>\n");
    }

    public static String escape(String text)
    {
        if (text == null)
            return "";
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
