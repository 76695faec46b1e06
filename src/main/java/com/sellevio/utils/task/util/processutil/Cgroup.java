/*
 * Parses a process's cgroup file into one ControlGroup per line that parses, and looks groups up
 * by controller name. When parcelled, the parsed list is written along with the file path and
 * content.
 */
package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

public final class Cgroup extends ProcFile
{

    private final ArrayList<ControlGroup> groups;

    private Cgroup(String path) throws IOException
    {
        super(path);
        String[] lines = content.split("\n");
        groups = new ArrayList<ControlGroup>();
        for (String line : lines)
        {
            try
            {
                groups.add(new ControlGroup(line));
            } catch (Exception e)
            {
                // skip lines that do not fit the expected pattern
            }
        }
    }

    public static Cgroup get(int pid) throws IOException
    {
        String path = String.format("/proc/%d/cgroup", pid);
        return new Cgroup(path);
    }

    public ControlGroup getGroup(String controller)
    {
        for (ControlGroup group : groups)
        {
            // Matches whole names in the comma-separated list. A group with "cpu,cpuacct" is
            // returned for "cpu" or "cpuacct" but not for "cpua". The first matching group wins,
            // and null means none matched.
            String[] controllers = group.controllers.split(",");
            for (String c : controllers)
            {
                if (c.equals(controller))
                {
                    return group;
                }

            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The base path and content are written before the list, matching the read order in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.groups);
    }

    Cgroup(Parcel in)
    {
        super(in);
        groups = in.createTypedArrayList(ControlGroup.CREATOR);
    }

    public static final Parcelable.Creator<Cgroup> CREATOR = new CgroupCreator();
}
