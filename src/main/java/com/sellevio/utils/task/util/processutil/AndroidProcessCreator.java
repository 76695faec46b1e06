package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an AndroidProcess from the Parcel that its writeToParcel filled.
 */
class AndroidProcessCreator implements Parcelable.Creator<AndroidProcess>
{

    @Override
    public AndroidProcess createFromParcel(Parcel source)
    {
        return new AndroidProcess(source);
    }

    @Override
    public AndroidProcess[] newArray(int size)
    {
        return new AndroidProcess[size];
    }
}
