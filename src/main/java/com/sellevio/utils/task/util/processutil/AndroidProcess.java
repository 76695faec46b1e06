/*
 * Holds a process id and its command name, which is read once at construction from the proc file
 * system, and can pass through an Android Parcel. Cgroup and status data are read fresh through
 * the Cgroup and Status helpers on each call.
 */
package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

public class AndroidProcess implements Parcelable
{

    public final int pid;

    public final String cmdline;



    public AndroidProcess(int pid) throws IOException
    {
        this.pid = pid;
        this.cmdline = readProcessName(pid);
    }

    private static String readProcessName(int pid) throws IOException
    {
        String cmdline = null;
        try
        {
            // trim also removes the NUL bytes that end the cmdline content. A read failure leaves
            // cmdline null, which sends it to the fallback below.
            cmdline = ProcFile.readFile(String.format("/proc/%d/cmdline", pid))
                    .trim();
        } catch (IOException ignored)
        {
        }
        if (TextUtils.isEmpty(cmdline))
        {
            // fall back to the name from /proc/pid/stat
            cmdline = Stat.get(pid).getComm();
        }
        return cmdline;
    }



    Cgroup getCgroup() throws IOException
    {
        return Cgroup.get(pid);
    }

    Status getStatus() throws IOException
    {
        return Status.get(pid);
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the Parcel constructor: command line first, then pid.
        dest.writeString(this.cmdline);
        dest.writeInt(this.pid);
    }

    AndroidProcess(Parcel in)
    {
        this.cmdline = in.readString();
        this.pid = in.readInt();
    }

    public static final Parcelable.Creator<AndroidProcess> CREATOR = new AndroidProcessCreator();
}
