package com.zendeno.frontend.ui.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class HtmlTableTest {

    @Test
    void markupInNamesIsEscaped() {
        assertEquals("java.util.List&lt;String&gt; &amp; &quot;x&quot;", HtmlTable.escape("java.util.List<String> & \"x\""));
        assertEquals("", HtmlTable.escape(null));
    }

    @Test
    void aRowShowsItsLabelInBold() {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        HtmlTable.writeRow(out, new HtmlRow("Class", "Map<K,V>"), null);
        out.flush();
        assertEquals("<tr><td><b>Class</b></td><td>Map&lt;K,V&gt;</td></tr>\n", text.toString());
    }

    @Test
    void aTableIsWrittenWithItsColumnNamesAsHeader() {
        JTable table = new JTable(new Object[][] {{"a", 1}, {"b", null}}, new Object[] {"Name", "Count"});
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        HtmlTable.writeTable(out, table);
        out.flush();
        assertEquals("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\">\n"
                     + "<tr><th>Name</th><th>Count</th></tr>\n"
                     + "<tr><td>a</td><td>1</td></tr>\n"
                     + "<tr><td>b</td><td></td></tr>\n"
                     + "</table>\n", text.toString());
    }
}
