package com.zendeno.core.comm.args;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

/**
 * What the GUI sends to an agent that was started with the nowait option: the id of the session
 * and the config file that holds its settings. Layout: an int session id, then the UTF path.
 */
public class ConnectOptions implements BinaryStreamable {
    private int sessionId;
    private String configFile;

    public ConnectOptions(int sessionId, String configFile) {
        this.sessionId = sessionId;
        this.configFile = configFile;
    }

    public void read(DataReader in) throws IOException {
        sessionId = in.readInt();
        configFile = in.readUTF();
    }

    public void write(DataWriter out) throws IOException {
        out.writeInt(sessionId);
        out.writeUTF(configFile);
    }
}
