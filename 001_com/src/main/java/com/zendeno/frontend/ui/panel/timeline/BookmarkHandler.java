package com.zendeno.frontend.ui.panel.timeline;

import com.zendeno.core.heap.Bookmark;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

/**
 * Adds, finds, renames and removes the bookmarks on the time axis of a view. Positions in pixels
 * are relative to the view's time scale.
 */
public interface BookmarkHandler
{
    void writeBookmarksHtml(PrintWriter pw, File frameFile);

    /**
     * The description of the bookmark nearest to the pixel, or null if none is close.
     */
    String getDescriptionAt(int x);

    Bookmark findBookmarkNear(int x, int maxDistance);

    /**
     * The bookmarks between two times relative to the scale's offset.
     */
    List getBookmarksInRange(int start, int end);

    void addBookmarkAt(int x);

    void addBookmark(Bookmark bookmark);

    void removeBookmark(Bookmark bookmark);

    boolean isValidPosition(int x);

    void renameBookmark(Bookmark bookmark);
}
