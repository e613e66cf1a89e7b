/*
 * Stand-in for the profiling agent (the host program's native agent, not rebuilt): a plain Java
 * program that the GUI can profile. It listens on a loopback port (system property
 * zendeno.agent.port, default 8849) and answers the GUI's commands with data computed from its
 * own JVM, which runs a small workload; with zendeno.agent.nowait=true it acts as an agent started
 * with the nowait option. startOfflineListener connects the same agent to a GUI's listen port.
 * startAgent is the Java side of the native stand-in library (stubs/src/main/c/zendenoti.c), which
 * a profiled JVM loads: there the agent serves the GUI from that JVM, without a workload.
 */
package com.zendeno.agent;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

public class Agent {
    private static Telemetry telemetry;
    private static StackSampler sampler;
    private static boolean nowait;
    // set in a profiled JVM, which the session start lets go on
    private static CountDownLatch sessionStart;
    private static Allocations allocations;

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("zendeno.agent.port", 8849).intValue();
        startRecording();
        if (isNowait()) {
            Workload.start();
        }
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("ZendeNo stand-in agent listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
            accept(server);
        }
    }

    /**
     * Called by the native stand-in library on the VM-init event with the options that the GUI
     * writes: port=, nowait, id=, config= and offline. The agent serves the GUI from this JVM and,
     * without nowait, holds the JVM's start until the GUI has started the session. Offline, no GUI
     * connects; this stand-in then records and saves nothing.
     */
    public static void startAgent(String options) throws IOException, InterruptedException {
        int port = 8849;
        boolean offline = false;
        String session = "";
        for (String option : options.split(",")) {
            if (option.startsWith("port=")) {
                port = Integer.parseInt(option.substring(5));
            } else if (option.equals("nowait")) {
                nowait = true;
            } else if (option.equals("offline")) {
                offline = true;
            } else if (option.startsWith("id=") || option.startsWith("config=")) {
                session += ", session " + option;
            }
        }
        if (offline) {
            System.out.println("ZendeNo stand-in agent: offline profiling" + session + "; this stand-in saves no snapshot");
            return;
        }
        synchronized (Agent.class) {
            sessionStart = new CountDownLatch(1);
        }
        startRecording();
        final ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        System.out.println("ZendeNo stand-in agent listening on " + server.getInetAddress().getHostAddress() + ":" + port + session);
        Thread listener = new Thread("_zendeno_agent_listener") {
            public void run() {
                try {
                    accept(server);
                } catch (IOException e) {
                    System.err.println("agent: " + e.getMessage());
                }
            }
        };
        listener.setDaemon(true);
        listener.start();
        if (!nowait) {
            System.out.println("ZendeNo stand-in agent: waiting for a connection from the ZendeNo GUI");
            sessionStart.await();
        }
    }

    private static void accept(ServerSocket server) throws IOException {
        while (true) {
            serve(server.accept(), false);
        }
    }

    /**
     * The GUI has started the session: the application runs from now on, the workload of the
     * stand-in's own JVM or the profiled JVM's main method.
     */
    static synchronized void sessionStarted() {
        if (sessionStart != null) {
            sessionStart.countDown();
        } else {
            Workload.start();
        }
    }

    /**
     * Connects the agent to the GUI that listens on the loopback port, for an offline session.
     */
    public static void startOfflineListener(final int port) {
        startRecording();
        Thread thread = new Thread("_zendeno_agent_offline") {
            public void run() {
                try {
                    serve(new Socket(InetAddress.getLoopbackAddress(), port), true);
                } catch (IOException e) {
                    System.err.println("agent: cannot connect to port " + port + ": " + e.getMessage());
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(final Socket socket, final boolean offline) {
        Thread thread = new Thread("_zendeno_agent_connection") {
            public void run() {
                try {
                    final AgentConnection connection = new AgentConnection(socket, new LiveHost(offline));
                    // when the JVM exits, the GUI learns it from a DISCONNECT frame
                    Thread disconnect = new Thread() {
                        public void run() {
                            try {
                                connection.send(Frames.DISCONNECT, 0, new byte[0]);
                            } catch (IOException e) {
                                // the GUI has gone already
                            }
                        }
                    };
                    Runtime.getRuntime().addShutdownHook(disconnect);
                    try {
                        connection.run();
                    } finally {
                        try {
                            Runtime.getRuntime().removeShutdownHook(disconnect);
                        } catch (IllegalStateException e) {
                            // the JVM is exiting and the hook runs
                        }
                    }
                } catch (IOException e) {
                    System.err.println("agent: " + e.getMessage());
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private static synchronized void startRecording() {
        if (telemetry == null) {
            if (ManagementFactory.getThreadMXBean().isThreadContentionMonitoringSupported()) {
                ManagementFactory.getThreadMXBean().setThreadContentionMonitoringEnabled(true);
            }
            telemetry = new Telemetry();
            telemetry.start();
            sampler = new StackSampler();
            sampler.start();
            allocations = new Allocations();
        }
    }

    static boolean isNowait() {
        return nowait || Boolean.getBoolean("zendeno.agent.nowait");
    }

    static synchronized Telemetry telemetry() {
        return telemetry;
    }

    static synchronized StackSampler sampler() {
        return sampler;
    }

    static synchronized Allocations allocations() {
        return allocations;
    }
}
