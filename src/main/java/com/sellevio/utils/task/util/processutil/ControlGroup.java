/*
 * One cgroup line split into hierarchy id, controller list and path, which can be written to and
 * rebuilt from a Parcel.
 */
package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlGroup implements Parcelable
{

    private final int hierarchyId;

    public final String controllers;

    public final String path;

    ControlGroup(String line)
    {
        // For "4:memory:/apps" this gives 4, "memory" and "/apps". Fewer than three pieces or a
        // non-numeric id throws, and only the first three colon-separated pieces are kept.
        String[] parts = line.split(":");
        hierarchyId = Integer.parseInt(parts[0]);
        controllers = parts[1];
        path = parts[2];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.hierarchyId);
        dest.writeString(this.controllers);
        dest.writeString(this.path);
    }

    ControlGroup(Parcel in)
    {
        this.hierarchyId = in.readInt();
        this.controllers = in.readString();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<ControlGroup> CREATOR = new ControlGroupCreator();
}
