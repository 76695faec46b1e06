package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ProcFile from the Parcel that its writeToParcel filled.
 */
class ProcFileCreator implements Parcelable.Creator<ProcFile>
{

    @Override
    public ProcFile createFromParcel(Parcel source)
    {
        return new ProcFile(source);
    }

    @Override
    public ProcFile[] newArray(int size)
    {
        return new ProcFile[size];
    }
}
