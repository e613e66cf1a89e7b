/*
 * Writes a snapshot to a gzip-compressed file. The snapshot data comes either inline from the
 * reply stream or from a temporary file named in the stream, and the listener's own data is
 * appended after it in the same gzip stream. If the target file cannot be opened, a new temporary
 * file is used instead and getFile returns that file. The result moves from ERROR_GENERAL only
 * when LoadPerformer.checkSnapshot accepts the finished file.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.LoadPerformer;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.model.SnapshotListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class SnapshotFileWriter extends Reply
{
    private File file;
    private SnapshotListener snapshot;
    private WriteResult result;

    public SnapshotFileWriter(File file, SnapshotListener snapshot)
    {
        this.file = file;
        this.snapshot = snapshot;
        // Stays ERROR_GENERAL on every early return or exception and changes only after the
        // finished file passes the check.
        this.result = WriteResult.ERROR_GENERAL;
    }

    public WriteResult getResult()
    {
        return result;
    }

    public File getFile()
    {
        return file;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);

        boolean createdTempFile = false;
        FileOutputStream fos;
        try
        {
            // A FileNotFoundException, for example for a path that cannot be created, switches to
            // a temporary file with the suffix .jps so the snapshot is still kept.
            fos = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            createdTempFile = true;
            file = File.createTempFile("zendeno", ".jps");
            fos = new FileOutputStream(file);
        }

        GZIPOutputStream gzos = null;
        try
        {
            gzos = new GZIPOutputStream(fos);

            // 0 means the native side reported an error, 1 means the bytes follow in the stream,
            // and any other value means they are in a temporary file.
            int mode = dr.readInt();

            final int MODE_ERROR = 0;
            final int MODE_INLINE = 1;

            if (mode == MODE_ERROR)
            {
                System.err.println("native library snapshot error");
                // The finally block still closes both streams, and the method returns before the
                // check, so result stays ERROR_GENERAL.
                return;
            }


            if (mode == MODE_INLINE)
            {
                // In inline mode a long byte count comes first, followed by exactly that many
                // bytes.
                copyBytes(dr.readLong(), dr, gzos);
            }
            else
            {
                String tempFileName = dr.readUTF();
                boolean singleWrite = dr.readBoolean();

                File tempFile = new File(tempFileName);
                if (!tempFile.exists() || !tempFile.canRead())
                {
                    System.err.println("cannot read temp file");
                    // Returns before the copy, leaving the output file with only an empty gzip
                    // stream and the result at ERROR_GENERAL.
                    return;
                }

                DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(tempFile)));
                copyBytes(tempFile.length(), dis, gzos);

                dis.close();

                // The temporary file is deleted after copying unless the stream marks it as a
                // single write.
                if (!singleWrite)
                {
                    tempFile.delete();
                }
            }

            // The listener's data is written into the same gzip stream right after the copied
            // bytes, so the file holds both in sequence.
            BufferedOutputStream os = new BufferedOutputStream(gzos);
            DataOutputStream dos = new DataOutputStream(os);

            snapshot.writeTo(dos);

            // Flushes from the outermost wrapper inward. finish writes the gzip trailer, so the
            // file is a complete gzip stream before it is closed.
            dos.flush();
            os.flush();
            gzos.finish();
            fos.flush();
        }
        finally
        {
            // The nested finally closes the file stream even when closing the gzip stream throws.
            try
            {
                if (gzos != null)
                {
                    gzos.close();
                }
            }
            finally
            {
                fos.close();
            }
        }

        // The check runs on the file that was actually written, which is the temporary file when
        // the fallback was taken.
        if (LoadPerformer.checkSnapshot(file))
        {
            if (createdTempFile)
            {
                result = WriteResult.ERROR_TEMP_FILE;
            }
            else
            {
                result = WriteResult.ERROR_OK;
            }
        }
    }

    /**
     * Copies in chunks of up to 16384 bytes; for example, 40000 bytes go as 16384, 16384 and 7232.
     * readFully throws an EOFException if the input ends before byteCount bytes have been read.
     */
    private static void copyBytes(long byteCount, DataInput di, OutputStream os) throws IOException
    {
        byte[] buffer = new byte[1024 * 16];
        while (byteCount > 0)
        {
            int chunk = (int)Math.min(byteCount, buffer.length);
            di.readFully(buffer, 0, chunk);
            os.write(buffer, 0, chunk);
            byteCount -= chunk;
        }
    }

    public boolean isSingleBatch()
    {
        return false;
    }

    public boolean isComplete()
    {
        return false;
    }

    public enum WriteResult
    {
        ERROR_OK,
        ERROR_GENERAL,
        ERROR_TEMP_FILE
    }

    private static final int BUFFER_SIZE = 1024 * 16;
}
