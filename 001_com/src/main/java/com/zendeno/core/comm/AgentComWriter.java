/*
 * Sends outgoing commands on a thread of its own. Callers enqueue commands through add, which
 * stamps each one with an event id from the owner and wakes the thread. run then drains the queue
 * in order and hands each command to the owner's writeCommand. The writer's own monitor guards the
 * queue and the waiting flag. awaitCommands lets a caller start the thread and block until run has
 * reached its wait loop, and stopWriter sets the stop flag and wakes the thread so the outer loop
 * can end.
 */
package com.zendeno.core.comm;

import java.util.LinkedList;

public class AgentComWriter extends Thread {
    /**
     * FIFO queue: add appends at the end and run removes from the front, so commands reach the
     * stream in the order they were added.
     */
    private LinkedList<PendingCommand> commandList;
    private AgentCommunication owner;
    private boolean stopped;
    /**
     * Set to true the first time run enters its synchronized block and never reset; awaitCommands
     * waits on it.
     */
    private boolean waiting;

    /**
     * Create the writer thread for the given communication.
     */
    public AgentComWriter(final AgentCommunication owner) {
        super("_zendeno_AgentComWriter");
        this.commandList = new LinkedList<PendingCommand>();
        this.stopped = false;
        this.waiting = false;
        this.owner = owner;
    }

    /**
     * Wait for available commands. If a command is retrieved from the commandList,
     * write it to the socket.
     */
    @Override
    public void run() {
        if (AgentCommunication.DEBUG) {
            System.out.println("clearing commandList with " + this.commandList.size() + "entries");
        }
        // Anything added before the thread started is discarded here, which is why connect waits
        // in awaitCommands before queueing anything.
        this.commandList.clear();
        while (!this.stopped) {
            PendingCommand pendingCommand;
            synchronized (this) {
                this.waiting = true;
                // Wakes a caller blocked in awaitCommands now that waiting is true.
                this.notifyAll();
                // Waits only when the queue is empty; add and stopWriter both call notifyAll, so a
                // new command or a stop request ends the wait, and an interrupt just falls through
                // to the recheck.
                if (this.commandList.size() == 0) {
                    if (AgentCommunication.DEBUG) {
                        System.out.println("waiting for commands");
                    }
                    try {
                        this.wait();
                    } catch (InterruptedException ex) {
                    }
                }
                pendingCommand = null;
            }
            while (this.commandList.size() > 0) {
                // Each command is removed and written while this monitor is held, so a concurrent
                // add blocks until the current write has finished.
                synchronized (this) {
                    if (this.commandList.size() > 0) {
                        pendingCommand = this.commandList.removeFirst();
                    }
                    if (pendingCommand != null) {
                        if (AgentCommunication.DEBUG) {
                            System.out.println("sending command " + pendingCommand);
                        }
                        this.owner.writeCommand(pendingCommand);
                    }
                }
            }
        }
    }

    synchronized void stopWriter() {
        this.stopped = true;
        this.notifyAll();
    }

    /**
     * Add a command AgentCommand.
     *
     * @param commandType The command to add
     */
    synchronized int add(final Command commandType, final BinaryStreamable argument) {
        // The id comes from the owner's shared counter, so ids keep rising across queued and
        // directly written commands; the first add on a fresh owner returns 1.
        final PendingCommand command = new PendingCommand(commandType, argument, this.owner.nextEventId());
        this.commandList.add(command);
        if (AgentCommunication.DEBUG) {
            System.out.println("added command " + commandType + " to commandList, id " + command.id);
        }
        this.notifyAll();
        return command.id;
    }

    synchronized void awaitCommands() {
        // Returns once run has set waiting or the writer has been stopped; interrupts are ignored
        // and the condition is checked again.
        while (!this.waiting && !this.stopped) {
            try {
                this.wait();
            } catch (InterruptedException ex) {
            }
        }
    }

    public synchronized boolean hasCommands() {
        return this.commandList.size() > 0;
    }

    /**
     * A null argument makes writeCommand send only the type code and the id.
     */
    static class PendingCommand {
        Command type;
        BinaryStreamable argument;
        int id;

        PendingCommand(final Command commandType, final BinaryStreamable argument, final int id) {
            this.type = commandType;
            this.argument = argument;
            this.id = id;
        }

        @Override
        public String toString() {
            return "command type: " + this.type + ", id: " + this.id;
        }
    }
}
