/*
 * Builds display text for monitors and threads. Results are memoized in two static WeakHashMaps,
 * one keyed by object record and one by thread id. describeMonitor joins the cached class name and
 * the record index into a two-line string.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.frontend.FrontendSession;

import java.util.WeakHashMap;

abstract class MonitorDescriptions {
   private static WeakHashMap<ObjectRecord, String> classNameCache = new WeakHashMap<>();
   private static WeakHashMap<Long, String> threadLabelCache = new WeakHashMap<>();

   public static String describeMonitor(FrontendSession session, ObjectRecord record) {
      return (new StringBuffer()).append("Class: ").append(getMonitorClassName(session, record)).append("\nMonitor Id: ").append(record.getIndex()).toString();
   }

   public static String getMonitorClassName(FrontendSession session, ObjectRecord record) {
      // A cached name is reused; once its key is no longer strongly referenced, the entry can drop
      // out and the name is rebuilt.
      String s = classNameCache.get(record);
      if (s == null) {
         // Flagged records are labelled as raw monitors. Otherwise the class info is looked up
         // with the record's retained size value, and a missing result gives a placeholder.
         if (record.isFlagged()) {
            s = "[raw monitor]";
         } else {
            ClassInfo cls = session.getClassInfo(record.getRetainedSize());
            if (cls == null) {
               s = "<unrecorded object>";
            } else {
               s = cls.getName();
            }
         }

         classNameCache.put(record, s);
      }

      return s;
   }

   public static String getThreadLabel(FrontendSession session, Long threadId) {
      String s = threadLabelCache.get(threadId);
      if (s == null) {
         ThreadRecord thread = (ThreadRecord)session.getThreads().get(threadId);
         // An unknown thread id gives an empty string that is not cached, so a later call can
         // still find the thread; a known thread gives "name [group]".
         if (thread == null) {
            return "";
         } else {
            StringBuffer buf = new StringBuffer();
            buf.append(thread.getThreadName());
            buf.append(" [");
            buf.append(thread.getGroupName());
            buf.append("]");
            s = buf.toString();
            threadLabelCache.put(threadId, s);
            return s;
         }
      } else {
         return s;
      }
   }
}
