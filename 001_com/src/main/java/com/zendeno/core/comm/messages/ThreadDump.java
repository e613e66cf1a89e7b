package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.ProfileFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a thread dump request: the monitor events of the threads at the time of the dump,
 * as DeadlockData holds them, and the stack of each thread. Layout after the events: an int
 * thread count, then per thread the UTF name, the byte state (0 runnable, 1 waiting, 2 blocked,
 * 3 net I/O), an int frame count and the frames as UTF text.
 */
public class ThreadDump extends DeadlockData
{
    private List<String> lines = new ArrayList<String>();

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        lines = new ArrayList<String>();
        for (int threads = dr.readInt(); threads > 0; threads--)
        {
            String name = dr.readUTF();
            lines.add("\"" + name + "\" " + ProfileFlags.fromCode(dr.readByte()));
            for (int frames = dr.readInt(); frames > 0; frames--)
            {
                lines.add("    at " + dr.readUTF());
            }
        }
    }

    /**
     * The dump as lines of text: per thread its name and state, then its frames.
     */
    public List<String> getLines()
    {
        return lines;
    }
}
