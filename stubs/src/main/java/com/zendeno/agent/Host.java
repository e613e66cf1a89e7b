/*
 * Stand-in for the profiling agent (the host, not rebuilt): what answers the GUI's commands on a
 * connection, a live JVM (LiveHost) or a snapshot file that is replayed (Replay).
 */
package com.zendeno.agent;

import java.io.DataOutputStream;
import java.io.IOException;

abstract class Host {
    /**
     * The payload of the CONNECTION_SETTINGS frame that follows the handshake, as the GUI's
     * readAgentInfo reads it.
     */
    abstract byte[] agentInfo() throws IOException;

    /**
     * Answers the command with at least one frame of the command's own code and event id.
     */
    abstract void answer(AgentConnection connection, int code, int id) throws IOException;

    /**
     * Called when the connection has ended: the host lets go of what it holds for the GUI.
     */
    abstract void close();

    /**
     * The connection mode (0 wait, 1 nowait), whether the session is offline, the JVM's name and
     * Java version, its start time, how the agent was loaded (0 at startup) and no offline file.
     */
    static byte[] agentInfo(final int mode, final boolean offline, final String vmName, final String javaVersion, final long startTime) throws IOException {
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(mode);
                out.writeBoolean(offline);
                out.writeBoolean(false);
                out.writeUTF(vmName);
                out.writeUTF(javaVersion);
                out.writeLong(startTime);
                out.writeInt(0);
                out.writeUTF("");
            }
        });
    }
}
