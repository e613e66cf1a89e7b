package com.zendeno.core.model;

import com.zendeno.core.model.stats.StatKind;

import java.io.DataInput;
import java.io.IOException;

/**
 * One series of a ProfileData object, for example the used heap over time.
 */
public class Series extends StatsNode {

    private ProfileData owner;
    private StatKind kind;
    private int sinceVersion;
    private Filter filter;

    public Series(ProfileData owner, StatKind kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public StatKind getKind() {
        return kind;
    }

    public ProfileData getOwner() {
        return owner;
    }

    /**
     * Data written before the given version has no values for this series.
     */
    public Series since(int version) {
        sinceVersion = version;
        return this;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isReadable(int version) {
        return version >= sinceVersion && (filter == null || filter.test(version));
    }

    /**
     * Appends values[i] at times[i] for every index both arrays hold, and widens the owner's range.
     */
    public synchronized void update(int[] values, int[] times) {
        if (values == null || times == null) {
            return;
        }
        int length = Math.min(values.length, times.length);
        for (int i = 0; i < length; i++) {
            getData().add(values[i], times[i]);
            owner.updateMaxCount(values[i]);
            owner.updateMinTime(times[i]);
            owner.updateMaxTime(times[i]);
        }
    }

    public void addValue(int value, int time) {
        update(new int[]{value}, new int[]{time});
    }

    public void addValues(int[] values, int[] indices) {
        update(values, indices);
    }

    public synchronized void read(DataInput in, int version) throws IOException {
        getData().read(in);
    }

    public synchronized void copyFrom(Series other) {
        getData().copyFrom(other.getData());
        sinceVersion = other.sinceVersion;
        filter = other.filter;
    }

    public interface Filter {
        boolean test(int profileDataVersion);
    }
}
