/*
 * Static helpers that read a text file into a list of lines and write a list of lines to a file.
 * Failures are reported to the user through FrontendApplication messages and through return
 * values, not exceptions. Writing goes through writeLinesChecked, which can ask for another
 * directory when the file cannot be opened, keeping the file name, and can write with the line
 * separator of a target Platform. Both directions use the platform default character encoding.
 */
package com.zendeno.frontend.wizard2;

import com.app.client.util.Platform;
import com.base.common.swing.ExtendedFileChooser;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFileChooser;

public class FileLines
{
    /**
     * Returns each line without its terminator, in file order, and an empty file gives an empty
     * list. On a read failure it shows an error and returns null, so callers must check for null.
     */
    public static LinkedList<String> readLines(File file, Component parent)
    {
        FileInputStream inputStream = null;
        try
        {
            inputStream = new FileInputStream(file);
            LinkedList<String> result = new LinkedList<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line;
            while ((line = reader.readLine()) != null)
            {
                while ((line.endsWith("\r")) || (line.endsWith("\n")))
                {
                    line = line.substring(0, line.length() - 1);
                }
                result.add(line);
            }
            return result;
        }
        catch (IOException ex)
        {
            FrontendApplication.showMessage(parent, "An error occurred while reading\n"
                    + file.toString(), 0);
            return null;
        }
        finally
        {
            // Only the file stream is closed, which frees the file handle; an error while closing
            // is ignored.
            if (inputStream != null) try
            {
                inputStream.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    /**
     * Same as writeLinesChecked with retry on, so an unwritable directory leads to a directory
     * prompt instead of a plain error.
     */
    public static boolean writeLines(List<String> content, File outputFile,
            Component parent, final Platform settings)
    {
        return writeLinesChecked(content, outputFile, parent, true, settings);
    }

    /**
     * Returns true once every line has been written. It returns false if the user cancels the
     * directory choice, if the file cannot be opened while retry is off, or if writing fails.
     */
    public static boolean writeLinesChecked(List<String> content,
            File outputFile, Component parent, boolean retry,
            final Platform settings)
    {
        FileOutputStream outputStream = null;
        {
            boolean finished = false;
            // With retry on, each failed open shows a message and a directory chooser. Choosing a
            // directory retries with the same file name there, so out.txt moves into the chosen
            // directory, and cancelling returns false. The loop repeats until an open succeeds.
            while (!finished)
                try
                {
                    outputStream = new FileOutputStream(outputFile);
                    finished = true;
                }
                catch (IOException ex)
                {
                    outputStream = null;
                    if (retry)
                    {
                        FrontendApplication.showMessage(parent,
                                "The directory "
                                        + outputFile.getParent()
                                        + " does not seem to be writable.\n"
                                        + "Please choose a different directory to write to and copy "
                                        + "the file\n" + outputFile.getName()
                                        + " to " + outputFile.getParent()
                                        + " manually.",
                                2);
                        JFileChooser fileChooser = new ExtendedFileChooser();
                        fileChooser
                                .setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
                        if (fileChooser.showOpenDialog(parent) == javax.swing.JFileChooser.APPROVE_OPTION)
                        {
                            outputFile = new File(
                                    fileChooser.getSelectedFile(), outputFile
                                            .getName());
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else
                    {
                        showWriteError(parent, outputFile);
                        return false;
                    }
                }
        }
        // The current separator is saved so that the finally block can restore this JVM-wide
        // property whether or not writing succeeds.
        String lineSeparator = System.getProperty("line.separator");
        try
        {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    outputStream));
            // temporarily switch the line separator to the one of the target platform
            if (settings != null) System.setProperty("line.separator",
                    settings.isWindows() ? "\r\n" : "\n");
            PrintWriter printWriter = new PrintWriter(writer);
            for (String line : content)
            {
                printWriter.println(line);
            }
            // Flushing pushes the buffered text into the file stream before the finally block
            // closes it; a write error surfaces here as an IOException.
            writer.flush();
        }
        catch (IOException ex)
        {
            showWriteError(parent, outputFile);
            return false;
        }
        finally
        {
            if (settings != null) System.setProperty("line.separator",
                    lineSeparator);
            // outputStream is non-null here, since every failed-open path returns before this try.
            try
            {
                outputStream.close();
            }
            catch (IOException ex)
            {
            }
        }
        return true;
    }

    private static void showWriteError(Component parent, File outputFile)
    {
        FrontendApplication.showMessage(parent, "An error occurred while writing\n"
                + outputFile.toString(), 0);
    }
}
