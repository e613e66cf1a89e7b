package com.app.client.export;

import java.io.File;
import java.io.PrintWriter;

/**
 * Something that can write itself into an HTML export, with its images in the export directory.
 */
public interface HtmlExportable {

    void writeHtml(PrintWriter pw, File dir);
}
