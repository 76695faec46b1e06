/*
 * Reads a process's statm file and splits it on whitespace, so that the first two numbers can be
 * returned multiplied by 1024.
 */
package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public final class Statm extends ProcFile
{

    private final String[] fields;

    private Statm(String path) throws IOException
    {
        super(path);
        this.fields = content.split("\\s+");
    }

    public static Statm get(int pid) throws IOException
    {
        String path = String.format("/proc/%d/statm", pid);
        return new Statm(path);
    }

    public long getSize()
    {
        // A first field of 5000 returns 5,120,000. A non-numeric field throws
        // NumberFormatException, and the resident-size getter does the same with the second field.
        return Long.parseLong(fields[0]) * 1024L;
    }

    public long getResidentSetSize()
    {
        return Long.parseLong(fields[1]) * 1024L;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.fields);
    }

    Statm(Parcel in)
    {
        super(in);
        this.fields = in.createStringArray();
    }

    public static final Parcelable.Creator<Statm> CREATOR = new StatmCreator();
}
