/*
 * Extends a call tree node so its state also carries a list of timing statistics, read after the
 * base state and exposed as payloads. createState installs the annotated state, and the iterator
 * and count both read that state's list. A node whose stream held no annotations reports zero
 * payloads and returns the shared empty iterator.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.structures.Payload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.zendeno.core.comm.DataReader;

public class PayloadWithAnnotations extends CallTreeNode {

    public PayloadWithAnnotations(PayloadWithAnnotations payload) {
    }

    public PayloadWithAnnotations() {
    }

    protected CallTreeNodeKey createState() {
        return new AnnotatedState(this);
    }

    protected CallTreeNode copy() {
        return new PayloadWithAnnotations(this);
    }

    public Iterator<Payload> getPayloadIterator() {
        // Relies on getState returning the AnnotatedState made by createState. The list is null
        // when no annotations were read.
        List<TimingStatistics> annotations = ((AnnotatedState)getState()).getAnnotations();
        if (annotations == null) {
            return EMPTY_ITERATOR;
        } else {
            final Iterator<TimingStatistics> iterator = annotations.iterator();
            // Raw iterator over the statistics list that casts each element to Payload. remove
            // deletes from the annotation list itself.
            return new Iterator() {

                int position = 0;

                public boolean hasNext() {
                    return iterator.hasNext();
                }

                public Payload nextPayload() {
                    return (Payload) iterator.next();
                }

                public void remove() {
                    iterator.remove();
                }

                public Object next() {
                    return nextPayload();
                }

            };
        }
    }

    public int getPayloadCount() {
        List<TimingStatistics> annotations = ((AnnotatedState)getState()).getAnnotations();
        return annotations == null ? 0 : annotations.size();
    }

    public static class AnnotatedState extends CallTreeNodeKey {

        private List<TimingStatistics> annotations;

        /**
         * @param callTreeNode call tree node
         */
        public AnnotatedState(CallTreeNode callTreeNode) {
            super(callTreeNode);
        }

        public List<TimingStatistics> getAnnotations() {
            return annotations;
        }

        public void read(DataReader in) throws IOException {
            super.read(in);

            // Annotations arrive as boolean-prefixed records: true means one more TimingStatistics
            // follows, and false ends the list. For example, true, stats, true, stats, false
            // yields two annotations. The list is created lazily, so an immediate false leaves it
            // null.
            while (in.readBoolean()) {
                TimingStatistics timingStatistics = new TimingStatistics();
                timingStatistics.read(in);
                if (annotations == null) annotations = new ArrayList<TimingStatistics>();
                annotations.add(timingStatistics);
            }
        }

        public String toString() {
            StringBuffer buf = new StringBuffer(super.toString());
            if (annotations != null) {
                for (TimingStatistics timingStatistics : annotations) {
                    buf.append(new StringBuffer().append("   anno: ").append(timingStatistics).append("\n").toString());
                }
            }
            return buf.toString();
        }
    }
}
