package com.zendeno.frontend.viewtools;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.IdWithFlags;
import com.zendeno.frontend.FrontendSession;

import java.util.List;

import javax.swing.DefaultListModel;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * Utility that turns a list of frame IDs into an HTML stack trace, either as
 * text or as an element of a <code>DefaultListModel</code>.
 */
public abstract class StackTraceFormatter {
  /**
   * Formats a list of frame IDs as an HTML stack trace.
   *
   * @param session  the session
   * @param frameIds list of frame IDs
   * @param lineSep  the line separator to use
   * @param escape   whether HTML characters should be escaped
   * @return text of the stack trace
   */
  public static String formatTrace(final FrontendSession session, final long[] frameIds, final String lineSep,
                                   final boolean escape) {
    // Frames whose id is 0 or whose name cannot be resolved are skipped and add no separator.
    final StringBuffer buffer = new StringBuffer();
    boolean first = true;
    for (int i = 0; i < frameIds.length; i++) {
      final String name = resolveFrame(session, _Long.valueOf(frameIds[i]), escape);
      if (name == null) continue;
      if (!first) buffer.append(lineSep);
      first = false;
      buffer.append(name);
    }
    return buffer.toString();
  }

  /**
   * Populates a <code>DefaultListModel</code> with entries derived from the
   * frame IDs of an HTML stack trace.
   *
   * @param session  the session
   * @param listModel <code>DefaultListModel</code> to add the stack frames to
   * @param frameIds list of frame IDs
   */
  public static void fillModelFromIds(final FrontendSession session, final DefaultListModel listModel,
                                      final long[] frameIds) {
    for (final long frameId : frameIds) {
      final String name = resolveFrame(session, _Long.valueOf(frameId), false);
      if (name != null) listModel.addElement(name);
    }
    // The placeholder is added only if the model is still empty at this point, which also counts
    // entries that were there before the call.
    addEmptyPlaceholder(listModel);
  }

  /**
   * Populates a <code>DefaultListModel</code> with entries derived from the
   * frame IDs associated with special flags of an HTML stack trace.
   *
   * @param session      the session
   * @param listModel    model to fill
   * @param frameEntries list of frames with flags
   */
  public static void fillModelFromEntries(final FrontendSession session,
                                          final DefaultListModel listModel,
                                          final List<IdWithFlags> frameEntries) {
    for (final IdWithFlags frameEntry : frameEntries) {
      final String name = resolveFrame(session, frameEntry.getId(), false);
      if (name != null) listModel.addElement(name);
    }
    addEmptyPlaceholder(listModel);
  }

  /**
   * An empty model would show a blank list, so one fixed text entry is added to say no trace
   * exists.
   */
  private static void addEmptyPlaceholder(final DefaultListModel listModel) {
    if (listModel.getSize() == 0)
      listModel.addElement("<no stack trace was recorded>");
  }

  private static String resolveFrame(final FrontendSession session, final Long id, final boolean escape) {
    // An id of 0 means no frame and yields null, as does an unknown frame; a null id fails here on
    // unboxing.
    if (id == 0) return null;
    final String full = session.frameName(id, GroupMode.FULL_NAME);
    // Only angle brackets are replaced, so "List<String>" becomes "List&lt;String&gt;". A null
    // name is returned as is and the callers drop it.
    return escape && full != null ? full.replaceAll("<", "&lt;").replaceAll(">", "&gt;") : full;
  }

}
