/*
 * Reads a process's status file and extracts the uid from its "Uid:" line. Nothing is parsed at
 * construction, so the Parcel form holds only the base path and content.
 */
package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

public final class Status extends ProcFile
{

    private Status(String path) throws IOException
    {
        super(path);
    }

    private String getUidField()
    {
        String field = null;
        final String tofind = "Uid" + ":";
        for (String line : content.split("\n"))
        {
            if (line.startsWith(tofind))
            {
                // Keeps the text after the label on the first line that starts with "Uid:",
                // trimmed. The result is null when no line starts with it.
                field = line.split(tofind)[1].trim();
                break;
            }
        }
        return field;
    }

    public static Status get(int pid) throws IOException
    {
        String path = String.format("/proc/%d/status", pid);
        return new Status(path);
    }

    /**
     * @return the first value of the Uid line, or -1 if it cannot be read
     */
    public int getUid()
    {
        int uid = -1;
        try
        {
            String uidField = getUidField();
            if (!TextUtils.isEmpty(uidField))
            {
                // Only the first whitespace-separated value is returned, so
                // "Uid:\t10123\t10123\t10123\t10123" gives 10123.
                uid = Integer.parseInt(uidField.split("\\s+")[0]);
            }
        } catch (Exception e)
        {
        }
        return uid;
    }

    Status(Parcel in)
    {
        super(in);
    }

    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();
}
