package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Cgroup from the Parcel that its writeToParcel filled.
 */
class CgroupCreator implements Parcelable.Creator<Cgroup>
{

    @Override
    public Cgroup createFromParcel(Parcel source)
    {
        return new Cgroup(source);
    }

    @Override
    public Cgroup[] newArray(int size)
    {
        return new Cgroup[size];
    }
}
