/*
 * Stand-in for the profiling agent (the host program's native agent, not rebuilt): a plain Java
 * program that the GUI can profile. It listens on a loopback port (system property
 * zendeno.agent.port, default 8849) and answers the GUI's commands with data computed from its
 * own JVM, which runs a small workload; with zendeno.agent.nowait=true it acts as an agent started
 * with the nowait option. startOfflineListener connects the same agent to a GUI's listen port.
 */
package com.zendeno.agent;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Agent {
    private static Telemetry telemetry;
    private static StackSampler sampler;
    private static Allocations allocations;

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("zendeno.agent.port", 8849).intValue();
        startRecording();
        if (isNowait()) {
            Workload.start();
        }
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("ZendeNo stand-in agent listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
            while (true) {
                serve(server.accept(), false);
            }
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
        return Boolean.getBoolean("zendeno.agent.nowait");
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
