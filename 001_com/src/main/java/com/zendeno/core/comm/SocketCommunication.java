package com.zendeno.core.comm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * An AgentCommunication over TCP. With a host, the GUI connects to the agent listening on the
 * port; without one, the GUI listens on the loopback interface (port 0 picks a free one) and the
 * agent connects to it. The timeout in milliseconds bounds the connect or the accept.
 */
public abstract class SocketCommunication extends AgentCommunication {
    private final String host;
    private final int port;
    private final int timeout;
    private ServerSocket serverSocket;
    private Socket socket;
    private boolean closed;

    public SocketCommunication(final ClientListener listener, final String host, final int port, final int timeout, final boolean daemon) {
        super(listener, daemon);
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * Opens the listen port, so that getListenPort can be handed to the agent before it connects.
     */
    public void initialize() {
        if (this.host != null || this.serverSocket != null) {
            return;
        }
        try {
            this.serverSocket = new ServerSocket(this.port, 1, InetAddress.getByName(null));
            this.serverSocket.setSoTimeout(this.timeout);
        } catch (IOException e) {
            System.err.println("cannot open listen port " + this.port + ": " + e.getMessage());
        }
    }

    /**
     * The local port that the agent connects to, or -1 if it could not be opened.
     */
    public int getListenPort() {
        return this.serverSocket == null ? -1 : this.serverSocket.getLocalPort();
    }

    @Override
    protected boolean isReady() {
        try {
            if (this.host != null) {
                this.socket = new Socket();
                this.socket.connect(new InetSocketAddress(this.host, this.port), this.timeout);
            } else {
                this.initialize();
                if (this.serverSocket == null) {
                    throw new IOException("no listen port");
                }
                try {
                    this.socket = this.serverSocket.accept();
                } finally {
                    this.serverSocket.close();
                }
            }
            this.socket.setTcpNoDelay(true);
            this.initStreams(this.socket.getOutputStream(), this.socket.getInputStream());
            return true;
        } catch (IOException e) {
            if (AgentCommunication.DEBUG) {
                e.printStackTrace();
            }
            this.onDisconnected();
            this.fireEvent(new Message(this, Message.MessageType.HANDSHAKE_FAILED, null));
            return false;
        }
    }

    @Override
    protected void onDisconnected() {
        this.closed = true;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Profile data is live while the agent is connected.
     */
    public boolean isActive() {
        return this.isConnected() && !this.closed;
    }

    /**
     * The GUI takes recorded data on every socket session.
     */
    @Override
    protected boolean isRecordingEnabled() {
        return true;
    }
}
