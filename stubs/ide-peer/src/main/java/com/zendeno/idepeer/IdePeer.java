/*
 * Stand-in for an IDE plug-in (the IDE is a host program and is not rebuilt): it listens on a
 * loopback port for the GUI's IdeConnection, performs the version handshake of the integration
 * protocol and sends one ProfilingRequest built from its command line, or with -remote=host:port a
 * RemoteProfilingRequest; then it prints the navigation and cancel requests that the GUI sends
 * back until the GUI closes the connection.
 */
package com.zendeno.idepeer;

import com.zendeno.integrations.protocol.AbstractProfilingRequest;
import com.zendeno.integrations.protocol.CancelRequest;
import com.zendeno.integrations.protocol.Connector;
import com.zendeno.integrations.protocol.NavigationRequest;
import com.zendeno.integrations.protocol.ProfilingRequest;
import com.zendeno.integrations.protocol.RemoteProfilingRequest;

import java.io.EOFException;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class IdePeer {
    public static void main(String[] args) throws Exception {
        int port = 0;
        String name = "IDE session";
        String classPath = "";
        String sourcePath = "";
        String vmArguments = "";
        File workingDirectory = null;
        File javaHome = new File(System.getProperty("java.home"));
        boolean newWindow = false;
        String remote = null;
        List<String> rest = new ArrayList<String>();
        for (String arg : args) {
            if (!rest.isEmpty() || !arg.startsWith("-")) {
                rest.add(arg);
            } else if (arg.startsWith("-port=")) {
                port = Integer.parseInt(arg.substring(6));
            } else if (arg.startsWith("-name=")) {
                name = arg.substring(6);
            } else if (arg.startsWith("-classpath=")) {
                classPath = arg.substring(11);
            } else if (arg.startsWith("-sourcepath=")) {
                sourcePath = arg.substring(12);
            } else if (arg.startsWith("-vmargs=")) {
                vmArguments = arg.substring(8);
            } else if (arg.startsWith("-workdir=")) {
                workingDirectory = new File(arg.substring(9));
            } else if (arg.startsWith("-javahome=")) {
                javaHome = new File(arg.substring(10));
            } else if (arg.startsWith("-remote=")) {
                remote = arg.substring(8);
            } else if (arg.equals("-newwindow")) {
                newWindow = true;
            } else {
                rest.add(arg);
            }
        }
        if (rest.isEmpty() && remote == null) {
            System.err.println("usage: IdePeer [-port=N] [-name=session] [-classpath=path] [-sourcepath=path] [-vmargs=\"args\"]");
            System.err.println("               [-workdir=dir] [-javahome=dir] [-newwindow] mainClassOrJar [arguments...]");
            System.err.println("       IdePeer [-port=N] [-name=session] [-classpath=path] [-sourcepath=path] [-newwindow] -remote=host:port");
            System.exit(1);
        }
        AbstractProfilingRequest request;
        if (remote != null) {
            request = new RemoteProfilingRequest(1, name, "ide-peer:" + name, newWindow, files(classPath), files(sourcePath),
                    remote.substring(0, remote.lastIndexOf(':')), Integer.parseInt(remote.substring(remote.lastIndexOf(':') + 1)));
        } else {
            request = new ProfilingRequest(1, name, "ide-peer:" + name, newWindow, files(classPath), files(sourcePath),
                    rest.get(0), String.join(" ", rest.subList(1, rest.size())), vmArguments, workingDirectory, javaHome);
        }

        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("IDE peer listening on port " + server.getLocalPort());
            try (Socket socket = server.accept()) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                out.writeObject(Integer.valueOf(Connector.PROTOCOL_VERSION));
                out.flush();
                if (!((Boolean) in.readObject()).booleanValue()) {
                    System.err.println("the GUI refused protocol version " + Connector.PROTOCOL_VERSION);
                    return;
                }
                // the profiling agent is enabled, debugging is not
                out.writeObject(Boolean.TRUE);
                out.writeObject(Boolean.FALSE);
                out.writeObject(request);
                out.flush();
                System.out.println("sent profiling request for " + (remote != null ? remote : rest.get(0)));
                try {
                    while (true) {
                        Object answer = in.readObject();
                        if (answer instanceof NavigationRequest) {
                            NavigationRequest navigation = (NavigationRequest) answer;
                            System.out.println("navigate to " + navigation.getClassName() + "." + navigation.getMethodName() + " of request "
                                    + navigation.getId() + ", source path " + String.join(File.pathSeparator, navigation.getSourcePath()));
                        } else if (answer instanceof CancelRequest) {
                            System.out.println("request " + ((CancelRequest) answer).getId() + " cancelled");
                        }
                    }
                } catch (EOFException e) {
                    System.out.println("the GUI closed the connection");
                }
            }
        }
    }

    private static File[] files(String path) {
        List<File> files = new ArrayList<File>();
        for (String entry : path.split(File.pathSeparator)) {
            if (entry.length() > 0) {
                files.add(new File(entry));
            }
        }
        return files.toArray(new File[0]);
    }
}
