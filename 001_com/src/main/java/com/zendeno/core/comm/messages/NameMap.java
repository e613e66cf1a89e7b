package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The names that the agent gives to ids. Layout: a boolean that is true when a map follows, then
 * an int count and per entry an int id and a UTF name.
 */
public class NameMap extends Reply
{
    private Map<Integer, String> names;

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        if (dr.readBoolean())
        {
            int count = dr.readInt();
            names = new HashMap<Integer, String>(count);
            for (int i = 0; i < count; i++)
            {
                int id = dr.readInt();
                names.put(Integer.valueOf(id), dr.readUTF());
            }
        }
    }

    public boolean hasNames()
    {
        return names != null;
    }

    public Map<Integer, String> getNames()
    {
        return names;
    }
}
