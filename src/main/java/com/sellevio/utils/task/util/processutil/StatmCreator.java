package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Statm from the Parcel that its writeToParcel filled.
 */
class StatmCreator implements Parcelable.Creator<Statm>
{

    @Override
    public Statm createFromParcel(Parcel source)
    {
        return new Statm(source);
    }

    @Override
    public Statm[] newArray(int size)
    {
        return new Statm[size];
    }
}
