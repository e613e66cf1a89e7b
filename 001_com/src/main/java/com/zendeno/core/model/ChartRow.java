package com.zendeno.core.model;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A named chart row of states, each stored with the time it began.
 */
public abstract class ChartRow extends StatsNode {

    private String name;
    private boolean selected;

    public ChartRow(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns whether the state at secs is stored after the previous one.
     */
    protected abstract boolean advance(int firstByte, int repeatedBytes, int secs);

    /**
     * The value shown for entry i; subclasses may pick a neighbour.
     */
    protected int chooseIndex(int i, int[] data, int[] durations) {
        return data[i];
    }

    /**
     * Appends the states from startSkip on; advance decides which are kept.
     */
    protected synchronized void append(int[] states, int[] times, int startSkip) {
        for (int i = startSkip; i < states.length && i < times.length; i++) {
            StatsKind data = getData();
            int last = data.getLength() > 0 ? data.getArray()[data.getLength() - 1] : Integer.MIN_VALUE;
            if (advance(states[i], last, times[i])) {
                data.add(states[i], times[i]);
            }
        }
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(name == null ? "" : name);
        super.write(out);
    }
}
