/*
 * Attaches to an agent that is already running. Its handshake runs from readAgentInfo once the
 * agent's mode is known. For NOWAIT agents it first queues CONNECT with the options, then sends
 * SEND_OPTIONS whenever options exist, and finally starts a keep-alive timer. onDisconnected
 * cancels that timer before the superclass cleanup.
 */
package com.zendeno.core.comm;

import com.zendeno.core.comm.args.ConnectOptions;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectCommunication extends SocketCommunication {
    private ConnectOptions connectOptions;
    private Timer keepAliveTimer;

    /**
     * Create an instance of this class for the given agent address.
     *
     * @param hostName       the hostname
     * @param port           the port number
     * @param timeout        the timeout
     * @param connectOptions a ConnectOptions object
     * @param listener       the clientListener
     */
    public ConnectCommunication(final String hostName, final int port, final int timeout, final ConnectOptions connectOptions, final ClientListener listener) {
        super(listener, hostName, port, timeout, false);
        this.connectOptions = connectOptions;
    }

    /**
     * Perform session initialization and configure keepAlive
     */
    @Override
    protected void handshake() throws IOException {
        // A NOWAIT agent requires options. Without them the IOException passes up through
        // readAgentInfo and run, and the session ends as a disconnect.
        if (this.getMode() == ConnectionMode.NOWAIT) {
            if (this.connectOptions == null) {
                System.err.println("Error: can only connect to profiling agents started with the nowait option");
                throw new IOException("Error: can only connect to profiling agents started with the nowait option.");
            }
            this.queueCommand(Command.CONNECT, this.connectOptions);
        }
        // SEND_OPTIONS carries no argument here and is sent in every mode as long as options were
        // given.
        if (this.connectOptions != null) {
            this.sendCommand(Command.SEND_OPTIONS);
        }
        (this.keepAliveTimer = new Timer(true)).schedule(new TimerTask() {
                                                             @Override
                                                             public void run() {
                                                                 // The daemon timer runs this at once and then every
                                                                 // 500 ms. It sends KEEP_ALIVE only while connected,
                                                                 // and each send raises that command's pending count
                                                                 // until a reply arrives.
                                                                 if (ConnectCommunication.this.isConnected()) {
                                                                     ConnectCommunication.this.sendCommand(Command.KEEP_ALIVE);
                                                                 }
                                                             }
                                                         }
                , 0L, 500L);
    }

    @Override
    protected void onDisconnected() {
        // The timer is null when the connection ends before handshake ran, for example after a
        // version failure.
        if (this.keepAliveTimer != null) {
            this.keepAliveTimer.cancel();
        }
        super.onDisconnected();
    }
}
