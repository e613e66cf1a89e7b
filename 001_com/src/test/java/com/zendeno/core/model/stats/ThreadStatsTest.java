/*
 * Builds a sample batch in the binary layout that SampleBatch.read parses and passes it to a
 * ThreadStats as a command event. It then checks the series that ThreadStats derives: one per
 * thread state, plus a total that adds the four states at each sample time. It also checks the
 * largest count and the time range.
 */
package com.zendeno.core.model.stats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.ConnectCommunication;
import com.zendeno.core.comm.ProtocolInput;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.Series;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class ThreadStatsTest {

    @Test
    void sampleBatchFromTheWireAddsEveryThreadStateIntoTheTotal() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A long 0, an int 7 and then the int 2 come before the arrays. Each of the 14 arrays
        // below holds exactly two values, and the arrays are written row after row in the order
        // listed.
        out.writeLong(0);
        out.writeInt(7);
        int[][] arrays = {
                {100, 200},                      // times
                {0, 1},                          // indices
                {9, 9}, {1, 1}, {5, 5}, {2, 2},  // heap total, free, non-arrays, arrays
                {3, 3}, {4, 4}, {0, 0}, {6, 6},  // classes, freed and created objects
                {2, 4},                          // runnable
                {1, 0},                          // waiting
                {0, 5},                          // blocked
                {3, 1},                          // net I/O
        };
        out.writeInt(2);
        for (int[] values : arrays) {
            for (int value : values) {
                out.writeInt(value);
            }
        }
        out.writeBoolean(false);

        SampleBatch batch = new SampleBatch(new ConnectCommunication("localhost", 8849, 1000, null, null));
        batch.read(new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray())));
        ThreadStats stats = new ThreadStats(() -> true);
        stats.onCommand(new CommandEvent(this, batch));

        // Children in order: total, runnable, blocked, net I/O, waiting.
        Iterator<Series> series = stats.iterateChildren();
        // The total for each sample is runnable + waiting + blocked + net I/O: 2 + 1 + 0 + 3 = 6
        // at time 100, and 4 + 0 + 5 + 1 = 10 at time 200.
        assertArrayEquals(new int[] {6, 10}, values(series.next()));
        assertArrayEquals(new int[] {2, 4}, values(series.next()));
        assertArrayEquals(new int[] {0, 5}, values(series.next()));
        assertArrayEquals(new int[] {3, 1}, values(series.next()));
        assertArrayEquals(new int[] {1, 0}, values(series.next()));
        // The largest count is the total's 10, which is above every single state's maximum of 5.
        // The time range spans the two written times, 100 and 200.
        assertEquals(10, stats.getMaxCount());
        assertEquals(100, stats.getMinTime());
        assertEquals(200, stats.getMaxTime());
    }

    /**
     * Copies only the first getCount values, since the array returned by getArray may be longer
     * than its filled part.
     */
    private static int[] values(Series series) {
        return Arrays.copyOf(series.getData().getArray(), series.getData().getCount());
    }
}
