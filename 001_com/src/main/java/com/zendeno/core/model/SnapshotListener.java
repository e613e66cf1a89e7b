package com.zendeno.core.model;

import com.zendeno.core.comm.AgentCommunication;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The GUI's snapshot state: it is attached to the communication that loads a snapshot, read back
 * from the end of a loaded snapshot, and written after the agent's data when a snapshot is saved.
 */
public interface SnapshotListener {
    void attach(AgentCommunication communication);

    void writeTo(DataOutputStream out) throws IOException;

    void readFrom(DataInput in) throws IOException;
}
