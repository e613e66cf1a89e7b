package com.zendeno.frontend.threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.core.comm.ProtocolInput;
import com.zendeno.core.comm.messages.DeadlockData;
import com.zendeno.core.comm.messages.ThreadDump;
import com.zendeno.core.heap.ObjectRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Monitor events as the agent sends them are searched for threads that wait for each other.
 */
class DeadlockPanelTest {

    @Test
    void threadsBlockedOnEachOthersMonitorsAreOneDeadlock() throws IOException {
        List<ObjectRecord> records = Arrays.asList(
            event(2, 2L, 1L, 10),
            event(2, 1L, 2L, 20),
            // thread 3 waits for thread 1 but is not part of the cycle
            event(1, 3L, 1L, 30));

        List<List<ObjectRecord>> deadlocks = DeadlockPanel.findDeadlocks(records);

        assertEquals(1, deadlocks.size());
        List<ObjectRecord> deadlock = deadlocks.get(0);
        assertEquals(2, deadlock.size());
        // reported once, from the thread with the smallest id
        assertEquals(1L, deadlock.get(0).getTotalSize().longValue());
        assertEquals(20, deadlock.get(0).getIndex());
        assertEquals(2L, deadlock.get(1).getTotalSize().longValue());
    }

    @Test
    void chainsWithoutCycleAndEventsWithoutOwnerAreNoDeadlock() throws IOException {
        List<ObjectRecord> records = Arrays.asList(
            event(2, 1L, 2L, 10),
            event(2, 2L, 3L, 20),
            event(1, 3L, 0L, 30));

        assertTrue(DeadlockPanel.findDeadlocks(records).isEmpty());
        assertTrue(DeadlockPanel.findDeadlocks(new ArrayList<ObjectRecord>()).isEmpty());
    }

    @Test
    void monitorDataArrivingRightAfterAThreadDumpKeepsTheDumpShown() throws Exception {
        final DeadlockPanel panel = new DeadlockPanel(null);
        int empty = panel.getPreferredSize().height;
        final ThreadDump dump = new ThreadDump();
        dump.read(frame(true));
        final DeadlockData data = new DeadlockData();
        data.read(frame(false));
        // the listeners get both frames on the event thread, one after the other
        SwingUtilities.invokeAndWait(() -> {
            panel.update(dump);
            panel.update(data);
        });
        SwingUtilities.invokeAndWait(() -> {
        });
        assertTrue(panel.getPreferredSize().height > empty);
    }

    /**
     * A frame without monitor events, for a thread dump with one thread and its frame.
     */
    private static ProtocolInput frame(boolean threadDump) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(1000L);
        out.writeInt(1);
        out.writeInt(0);
        if (threadDump) {
            out.writeInt(1);
            out.writeUTF("main");
            out.writeByte(0);
            out.writeInt(1);
            out.writeUTF("Main.main(Main.java:1)");
        }
        return new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * A monitor event: the waiting thread, the thread owning the monitor (0 for none) and the
     * monitor id, in the layout the agent writes.
     */
    private static ObjectRecord event(int kind, long waitingThread, long owningThread, int monitorId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(kind);
        out.writeLong(1000L);
        out.writeBoolean(false);
        out.writeInt(monitorId);
        out.writeLong(5L);
        out.writeInt(2500);
        out.writeLong(waitingThread);
        out.writeLong(owningThread);
        out.writeBoolean(false);
        out.writeBoolean(false);
        ObjectRecord record = new ObjectRecord();
        record.read(new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray())));
        return record;
    }
}
