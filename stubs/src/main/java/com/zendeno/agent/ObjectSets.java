/*
 * Stand-in for the profiling agent's heap walker side (the agent is the host, not rebuilt): the
 * heap snapshot that object sets are selected from, the sets sent for it by their ids and their
 * sort orders once asked for, and the recorded allocations of their objects. The live host and
 * the snapshot replay answer these requests alike.
 */
package com.zendeno.agent;

import com.zendeno.agent.hprof.HprofHeap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ObjectSets {
    private HprofHeap heap;
    private final Allocations allocations;
    private Map<Long, long[]> recorded;
    private int count;
    private final Map<Integer, Set<Long>> setsById = new HashMap<Integer, Set<Long>>();
    private final Map<Integer, List<Long>> sortOrders = new HashMap<Integer, List<Long>>();

    /**
     * The objects of the heap snapshots that the allocations recorded have their allocation spots
     * and times.
     */
    ObjectSets(HprofHeap heap, Allocations allocations) {
        this.allocations = allocations;
        setHeap(heap);
    }

    /**
     * Takes a new heap snapshot, or none; the object sets of the last one go with it.
     */
    void setHeap(HprofHeap heap) {
        this.heap = heap;
        recorded = null;
        count = 0;
        setsById.clear();
        sortOrders.clear();
    }

    HprofHeap getHeap() {
        return heap;
    }

    /**
     * The recorded objects of the heap snapshot, found when they are first asked for.
     */
    private Map<Long, long[]> recorded() throws IOException {
        if (recorded == null) {
            recorded = Allocations.recordedObjects(heap);
        }
        return recorded;
    }

    /**
     * Gives an object set the next id and keeps it under that id.
     */
    private int keep(Set<Long> objects) {
        setsById.put(Integer.valueOf(++count), objects);
        return count;
    }

    /**
     * Sends the object set of the whole snapshot, which the heap walker starts with.
     */
    void sendWholeHeap(AgentConnection connection, int id) throws IOException {
        if (heap != null) {
            send(connection, Frames.REQUEST_ONE_METHOD, id, heap.getObjectIds(), true);
        }
    }

    /**
     * Keeps and sends an object set, then the numbers of its objects by their allocation time
     * (ALLOCATION_TIMES), which the time view shows.
     */
    private void send(AgentConnection connection, int code, int id, Set<Long> objects, boolean root) throws IOException {
        HeapFrames.sendObjectSet(connection, code, id, heap, objects, keep(objects), root);
        connection.send(Frames.ALLOCATION_TIMES, id, Allocations.allocationTimes(recorded(), objects));
    }

    /**
     * Answers a request of the heap walker; false if the command is none of these.
     */
    boolean answer(AgentConnection connection, int code, int id) throws IOException {
        switch (code) {
            case Frames.REQUEST_OBJECT:
            case Frames.CLASS_OBJECT:
                // the content of an object, or of a class object with its static data
                connection.send(code, id, heap != null ? HeapFrames.objectContent(heap, connection) : Frames.empty(Frames.REQUEST_OBJECT));
                return true;
            case Frames.REQUEST_MANY_CLASSES_MID:
                connection.send(code, id, heap != null ? HeapFrames.instance(heap, setsById, sortOrders, connection) : Frames.empty(code));
                return true;
            case Frames.REQUEST_OBJECT_REFERENCES:
                connection.send(code, id, heap != null && connection.requestIds.length > 0 ? HeapFrames.referrers(heap, connection.requestIds[0]) : Frames.empty(code));
                return true;
            case Frames.GC_ROOTS:
                connection.send(code, id, heap != null ? HeapFrames.pathsToRoots(heap, connection.requestIds[0], connection.requestValue, connection.requestClassesAsRoots,
                        connection.requestWeakReferences) : new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
                return true;
            case Frames.REFERRERS: {
                // both directions: the incoming and the outgoing view each show theirs
                Set<Long> objects = heap != null ? setsById.get(Integer.valueOf(connection.requestSet)) : null;
                objects = objects != null ? objects : new HashSet<Long>();
                connection.send(Frames.REFERENCE_PATH, id, HeapFrames.cumulatedReferences(heap, objects, false));
                connection.send(code, id, HeapFrames.cumulatedReferences(heap, objects, true));
                return true;
            }
            case Frames.REQUEST_MANY_CLASSES:
            case Frames.REQUEST_LIST_INSTANCES_MID: {
                // the allocation tree and hot spots of an object set
                final Set<Long> objects = setsById.get(Integer.valueOf(connection.requestSet));
                connection.send(code, id, heap == null || objects == null ? Frames.empty(code) : Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        allocations.writeSetTree(out, heap, recorded(), objects, code == Frames.REQUEST_LIST_INSTANCES_MID);
                    }
                }));
                return true;
            }
            case Frames.REQUEST_MANY_METHODS:
                if (heap != null) {
                    Set<Long> from = setsById.containsKey(Integer.valueOf(connection.requestSet)) ? setsById.get(Integer.valueOf(connection.requestSet)) : heap.getObjectIds();
                    send(connection, code, id, connection.requestKind <= HeapFrames.IDS || connection.requestKind == HeapFrames.REFERENCES ? HeapFrames.select(heap, from, connection) : allocations.select(recorded(), from, connection), false);
                } else {
                    connection.send(code, id, Frames.empty(code));
                }
                return true;
            default:
                return false;
        }
    }
}
