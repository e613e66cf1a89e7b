/*
 * Handles bookmarks for a timeline profile view, converting pixel positions to times through the
 * view's time scale and storing bookmarks in the window's main session. The session works with
 * absolute positions, the scale's times plus its offset, so each method adds or removes that
 * offset on the way in or out. Adding or removing a bookmark also fires a window event with the
 * view as source, while renaming only changes the description. It also writes the bookmark list as
 * HTML for export.
 */
package com.zendeno.frontend.viewtools;

import com.app.client.ui.ColorSwatchIcon;
import com.zendeno.core.heap.Bookmark;
import com.zendeno.core.heap.BookmarkKind;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.timeline.BookmarkHandler;
import com.zendeno.frontend.ui.panel.timeline.ProfileView;
import com.zendeno.frontend.ui.panel.timeline.TimeScale;
import com.zendeno.frontend.ui.panel.InputDialog;
import com.zendeno.frontend.ui.panel.HtmlTable;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class ProfileBookmarkHandler implements BookmarkHandler {
  private ProfileView<SessionWindow, ?> profileView;

  public ProfileBookmarkHandler(ProfileView<SessionWindow, ?> profileView) {
    this.profileView = profileView;
  }

  public void writeBookmarksHtml(PrintWriter pw, File frameFile) {
    final List bookmarks = getSession().getBookmarks();
    final TimeScale timeScale = profileView.getTimeScale();
    // Writes the section only when there are bookmarks and the scale is recording or sampling;
    // otherwise nothing is written.
    if (bookmarks.size() > 0 && (timeScale.isRecording() || timeScale.isSampling())) {
      pw.print("<p><b>Bookmarks:</b><br /><br />");
      for (final Iterator i = bookmarks.iterator(); i.hasNext(); ) {
        final Bookmark b = (Bookmark) i.next();
        final Color color = b.getColor();
        final ColorSwatchIcon swatch = new ColorSwatchIcon(color, null);
        // A dashed bookmark stroke is shown as a striped swatch, keeping it apart from solid ones
        // in the HTML.
        if (b.getStroke().getDashArray() != null)
          swatch.setStriped(true);
        swatch.writeHtml(pw, frameFile);
        pw.print("at ");
        // Times are printed relative to the scale offset, undoing the offset added when bookmarks
        // are stored.
        pw.print(timeScale.formatTime(b.getPosition() - timeScale.getOffset()));
        pw.print(": ");
        pw.print(HtmlTable.escape(b.getDescription()));
        pw.println("<br />");
      }
      pw.print("</p>");
    }
  }

  /**
   * Example: x 135, scale 10 and offset 1000 give position (135 - 35) * 10 + 1000 = 2000 and
   * tolerance 30, so bookmarks from 1970 to 2030 are checked.
   */
  public String getDescriptionAt(int x) {
    TimeScale timeScale = profileView.getTimeScale();
    double scale = timeScale.getScale();
    int position = (int) ((x - 35) * scale) + timeScale.getOffset();
    int toleration = (int) (3 * scale);
    // The position already includes the offset, so the session is asked directly rather than
    // through getBookmarksInRange, which would add it again.
    final List bookmarks = getSession().getBookmarksInRange(position - toleration, position + toleration);
    if (bookmarks.size() > 0)
      return nearestBookmark(bookmarks, position).getDescription();
    else
      return null;
  }

  /**
   * Picks the smallest absolute distance; on a tie the first in list order wins, and an empty list
   * gives null.
   */
  private Bookmark nearestBookmark(List bookmarks, int position) {
    int minDistance = Integer.MAX_VALUE;
    Bookmark bookmark = null;
    for (final Iterator i = bookmarks.iterator(); i.hasNext(); ) {
      final Bookmark with = (Bookmark) i.next();
      final int distance = Math.abs(with.getPosition() - position);
      if (distance < minDistance) {
        minDistance = distance;
        bookmark = with;
      }
    }
    return bookmark;
  }

  /**
   * Example: maxDistance 3 at scale 10 searches 30 time units either side of the pixel's time.
   */
  public Bookmark findBookmarkNear(int x, int maxDistance) {
    TimeScale timeScale = profileView.getTimeScale();
    int position = timeScale.pixelToTime(x);
    int delta = (int) (maxDistance * timeScale.getScale());
    final List bookmarks = getBookmarksInRange(position - delta, position + delta);
    if (bookmarks.size() > 0) {
      // Candidates are absolute, so the offset is added to the position before comparing
      // distances.
      return nearestBookmark(bookmarks, position + timeScale.getOffset());
    } else
      return null;
  }

  /**
   * start and end are relative to the scale offset, which is added before asking the session.
   */
  public List getBookmarksInRange(int start, int end) {
    int offset = profileView.getTimeScale().getOffset();
    return getSession().getBookmarksInRange(start + offset, end + offset);
  }

  public void addBookmarkAt(int x) {
    final TimeScale timeScale = profileView.getTimeScale();
    // Stored positions are absolute: the clicked pixel's time plus the offset.
    final int position = timeScale.pixelToTime(x) + timeScale.getOffset();
    addBookmark(new Bookmark(BookmarkKind.USER, position));
  }

  private FrontendSession getSession() {
    return getOwner().getMainView();
  }
  
  private SessionWindow getOwner() {
    return profileView.getWindow();
  }
  
  public void addBookmark(Bookmark bm) {
    getSession().addBookmark(bm);
    // The event follows the session change so handlers see the updated bookmarks.
    getOwner().fireEvent(bm, profileView);
  }

  public void removeBookmark(Bookmark bm) {
    getSession().removeBookmark(bm);
    getOwner().fireEvent(bm, profileView);
  }

  /**
   * Valid only for a positive x whose value plus the offset lies before the session length.
   */
  public boolean isValidPosition(int x) {
    return x > 0 && (x + profileView.getTimeScale().getOffset() < getSession().getLength());
  }

  public void renameBookmark(Bookmark bm) {
    String old = bm.getDescription();
    final String descr = InputDialog.prompt(profileView.getParentWindow(), "Rename bookmark",
      "Please enter a description for the selected bookmark:", old);
    // Cancel, blank input and an unchanged text are ignored; the new description is stored
    // trimmed, and no event is fired.
    if (descr != null && descr.trim().length() > 0 && !descr.equals(old)) {
      bm.setDescription(descr.trim());
    }
  }
}
