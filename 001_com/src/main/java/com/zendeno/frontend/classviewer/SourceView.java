/*
 * Shows the source of the viewer's current class as read-only monospaced text, with a matching
 * column of line numbers in the scroll pane's row header, under a tool bar whose Copy and Find
 * actions work on the inner text area. setSourceLocation fills both areas from the lines the
 * viewer holds, or writes a notice when there is no location or no lines. showMethod scans those
 * same lines for the declaration of a method and scrolls to it through showLine. Both methods read
 * the viewer's lines on every call, so they always work on whatever the viewer holds at that
 * moment.
 */
package com.zendeno.frontend.classviewer;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.classviewer.actions.CopyAction;
import com.zendeno.frontend.classviewer.actions.FindAction;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;

/**
 * The Source tab of the class viewer: the source lines of the current class with line numbers,
 * and Copy and Find in a tool bar.
 */
public class SourceView extends JPanel
{
    private final ClassViewer viewer;
    private final SourceTextArea textArea = new SourceTextArea();
    /**
     * The row header column; it keeps one numbered row for each source row.
     */
    private final JTextArea lineNumbers = new JTextArea();

    public SourceView(ClassViewer viewer)
    {
        super(new BorderLayout());
        this.viewer = viewer;
        // The numbers use the same font, so each number row has the height of a source row and the
        // two columns stay level.
        Font font = new Font("Monospaced", Font.PLAIN, textArea.getFont().getSize());
        textArea.setFont(font);
        textArea.setEditable(false);
        lineNumbers.setFont(font);
        lineNumbers.setEditable(false);
        // The numbers never take focus, so the caret and the Find start point stay in the source.
        lineNumbers.setFocusable(false);
        // The panel's background makes the numbers look like a margin rather than an input field.
        lineNumbers.setBackground(getBackground());

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new CopyAction(this));
        toolBar.add(new FindAction(this));

        JScrollPane scrollPane = new JScrollPane(textArea);
        // The row header scrolls vertically together with the source viewport.
        scrollPane.setRowHeaderView(lineNumbers);
        add(toolBar, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    public SourceTextArea getTextArea()
    {
        return textArea;
    }

    /**
     * Shows the source lines that the viewer read for the location, or a notice where no source
     * was found.
     */
    public void setSourceLocation(SourceLocation sourceLocation)
    {
        String[] lines = viewer.getSourceLines();
        if (sourceLocation == null || lines == null) {
            textArea.setText("No source file was found for " + viewer.getCurrentClass() + ".\n" +
                    "Please check the source path of the session.");
            lineNumbers.setText("");
        } else {
            StringBuilder text = new StringBuilder();
            StringBuilder numbers = new StringBuilder();
            // Each source line and each number get their own newline, so both areas have the same
            // row count; three lines give the numbers "1 \n2 \n3 \n".
            for (int i = 0; i < lines.length; i++) {
                text.append(lines[i]).append('\n');
                numbers.append(i + 1).append(' ').append('\n');
            }
            textArea.setText(text.toString());
            lineNumbers.setText(numbers.toString());
        }
        // The caret goes to offset 0, so every new text is shown from its top.
        textArea.setCaretPosition(0);
    }

    /**
     * The 1-based line of the caret.
     */
    public int getCurrentLine()
    {
        try {
            // getLineOfOffset counts from 0, so an offset in the first row gives 1.
            return textArea.getLineOfOffset(textArea.getCaretPosition()) + 1;
        } catch (BadLocationException e) {
            return 1;
        }
    }

    /**
     * Moves to the first line that declares the method; "<init>" stands for a constructor.
     */
    void showMethod(String methodName)
    {
        String[] lines = viewer.getSourceLines();
        if (lines == null || methodName == null) {
            return;
        }
        String name = methodName;
        if (name.equals("<init>")) {
            String className = viewer.getCurrentClass();
            // For a nested class "Outer$Inner" this keeps "Inner"; with no '$', lastIndexOf
            // returns -1 and the whole name is kept.
            name = className.substring(className.lastIndexOf('$') + 1);
        }
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int index = line.indexOf(name + "(");
            if (index < 0) {
                // This also accepts a space between the name and its parenthesis.
                index = line.indexOf(name + " (");
            }
            // index > 0 requires text before the name, such as a return type. "public void foo(int
            // a)" passes, while "x = foo(1);", "a.foo()", comment lines, javadoc lines and lines
            // starting with return or new are rejected.
            if (index > 0 && !line.trim().startsWith("//") && !line.trim().startsWith("*")
                    && !line.substring(0, index).contains("=") && !line.substring(0, index).contains(".")
                    && !line.trim().startsWith("return") && !line.trim().startsWith("new ")) {
                // i is the 0-based row in the text area, because setSourceLocation wrote one row
                // per entry of the same array.
                showLine(i);
                return;
            }
        }
    }

    /**
     * Moves the caret to the start of a 0-based row. It then asks to show a full viewport height
     * from that row, so the row ends up at the top when there is enough text below it. A row
     * outside the text is ignored and leaves the caret where it was.
     */
    private void showLine(int line)
    {
        try {
            int offset = textArea.getLineStartOffset(line);
            textArea.setCaretPosition(offset);
            Rectangle rectangle = textArea.modelToView(offset);
            if (rectangle != null) {
                rectangle.height = textArea.getVisibleRect().height;
                textArea.scrollRectToVisible(rectangle);
            }
        } catch (BadLocationException e) {
            // the line is not in the text
        }
    }

    /**
     * The read-only source text, with copying and searching for the tool bar actions.
     */
    public class SourceTextArea extends JTextArea
    {
        /**
         * The text of the previous search, offered as the default in the next dialog; it starts
         * empty.
         */
        private String lastSearch = "";

        public void clipboardCopy()
        {
            copy();
        }

        /**
         * Asks for a text and selects its next occurrence after the caret, ignoring case and
         * wrapping at the end.
         */
        public void find()
        {
            Object input = JOptionPane.showInputDialog(this, "Find text:", "Find", JOptionPane.PLAIN_MESSAGE,
                    null, null, lastSearch);
            // A cancelled dialog gives null. Both null and an empty entry leave lastSearch and the
            // selection unchanged.
            if (input == null || input.toString().length() == 0) {
                return;
            }
            lastSearch = input.toString();
            // Both texts are lowercased, so the search ignores case.
            String text = getText().toLowerCase();
            String search = lastSearch.toLowerCase();
            // The search starts at the selection end, so a repeat moves past the current match: in
            // "abcab", with "ab" selected at 0..2, the next search finds 3.
            int index = text.indexOf(search, getSelectionEnd());
            if (index < 0) {
                // Nothing after the caret, so the search wraps to the start of the text.
                index = text.indexOf(search);
            }
            if (index < 0) {
                FrontendApplication.showMessage(this, "\"" + lastSearch + "\" was not found.", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The text area is focused first, so the new selection is shown.
            requestFocusInWindow();
            select(index, index + search.length());
        }
    }
}
