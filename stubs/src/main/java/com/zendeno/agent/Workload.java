/*
 * Stand-in for the profiled application (the agent's host program is not rebuilt): a small
 * workload of daemon threads that allocate, call into each other, wait on monitors and, in one
 * pair, deadlock, so that every view of a session against the stand-in agent has data.
 */
package com.zendeno.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Workload {
    private static final Map<Long, Creation> CREATIONS = new ConcurrentHashMap<Long, Creation>();
    private static boolean started;

    private final List<Object> retained = new ArrayList<Object>();
    private final Object queueLock = new Object();
    private int queued;

    static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final Workload workload = new Workload();
        daemon("workload-allocator", new Runnable() {
            public void run() {
                while (true) {
                    workload.allocate();
                    workload.pause(5);
                }
            }
        });
        daemon("workload-producer", new Runnable() {
            public void run() {
                while (true) {
                    workload.produce();
                    workload.pause(20);
                }
            }
        });
        daemon("workload-consumer", new Runnable() {
            public void run() {
                while (true) {
                    workload.consume();
                }
            }
        });
        final Object first = new Object();
        final Object second = new Object();
        daemon("workload-deadlock-1", new Runnable() {
            public void run() {
                lockBoth(first, second);
            }
        });
        daemon("workload-deadlock-2", new Runnable() {
            public void run() {
                lockBoth(second, first);
            }
        });
    }

    private static void daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        CREATIONS.put(Long.valueOf(thread.getId()), new Creation(Thread.currentThread(), new Throwable().getStackTrace()));
        thread.start();
    }

    /**
     * The thread that created an application thread and the stack of the creation, as an agent
     * records them when a thread is started; null for the threads that the workload did not start.
     */
    static Creation creation(long threadId) {
        return CREATIONS.get(Long.valueOf(threadId));
    }

    static class Creation {
        final Thread parent;
        final StackTraceElement[] stack;

        Creation(Thread parent, StackTraceElement[] stack) {
            this.parent = parent;
            this.stack = stack;
        }
    }

    private static void lockBoth(Object outer, Object inner) {
        synchronized (outer) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (inner) {
                inner.notifyAll();
            }
        }
    }

    private void allocate() {
        StringBuilder text = Agent.allocations().record(new StringBuilder());
        for (int i = 0; i < 200; i++) {
            text.append(fibonacci(i % 20)).append(',');
        }
        synchronized (retained) {
            retained.add(Agent.allocations().record(text.toString()));
            retained.add(Agent.allocations().record(new int[64]));
            if (retained.size() > 2000) {
                retained.subList(0, 1000).clear();
            }
        }
    }

    private static long fibonacci(int n) {
        return n < 2 ? n : fibonacci(n - 1) + fibonacci(n - 2);
    }

    private void produce() {
        synchronized (queueLock) {
            queued++;
            queueLock.notifyAll();
        }
    }

    private void consume() {
        synchronized (queueLock) {
            while (queued == 0) {
                try {
                    queueLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            queued--;
        }
        allocate();
    }

    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
