/*
 * Reads a call tree through CallTreeRecord and then a count-prefixed list of id-and-flags entries,
 * and answers true to isAllocation. subtractStartTime walks the tree below the annotated root and
 * shifts the timestamps of every annotation by the VM start time.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.IdWithFlags;
import com.zendeno.core.heap.PayloadWithAnnotations;
import com.zendeno.core.heap.TimingStatistics;
import com.zendeno.core.util.TreeVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThreadNode extends CallTreeRecord
{
    private List<IdWithFlags> items;

    public PayloadWithAnnotations getAnnotatedRoot()
    {
        return (PayloadWithAnnotations)getRoot();
    }

    protected boolean isAllocation()
    {
        return true;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);

        int itemCount = dr.readInt();
        // A count of zero or less leaves items null instead of an empty list.
        if (itemCount > 0)
        {
            items = new ArrayList<IdWithFlags>(itemCount);
            for (int i = 0; i < itemCount; i++)
            {
                IdWithFlags item = new IdWithFlags();
                item.read(dr);
                items.add(item);
            }
        }
    }

    public List<IdWithFlags> getItems()
    {
        return items;
    }

    /**
     * Visits the nodes from the annotated root and calls substractVmStartTime with startTime on
     * each annotation of a node; nodes without annotations are left unchanged. Every visited node
     * is cast to AnnotatedState, so the tree must contain only that node type. Running it twice
     * would subtract the start time twice.
     */
    public void subtractStartTime(final long startTime)
    {
        PayloadWithAnnotations root = getAnnotatedRoot();
        root.visit(new TreeVisitor()
        {
            public boolean preVisit(Object node)
            {
                PayloadWithAnnotations.AnnotatedState annotatedState = (PayloadWithAnnotations.AnnotatedState)node;
                if (annotatedState.getAnnotations() != null)
                {
                    for (TimingStatistics annotation : annotatedState.getAnnotations())
                    {
                        annotation.substractVmStartTime(startTime);
                    }
                }
                return true;
            }
        });
    }
}
