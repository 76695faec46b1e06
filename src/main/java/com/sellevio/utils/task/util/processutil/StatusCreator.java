package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Status from the Parcel that its writeToParcel filled.
 */
class StatusCreator implements Parcelable.Creator<Status>
{

    @Override
    public Status createFromParcel(Parcel source)
    {
        return new Status(source);
    }

    @Override
    public Status[] newArray(int size)
    {
        return new Status[size];
    }
}
