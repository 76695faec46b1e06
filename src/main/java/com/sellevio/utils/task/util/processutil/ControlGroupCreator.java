package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ControlGroup from the Parcel that its writeToParcel filled.
 */
class ControlGroupCreator implements Parcelable.Creator<ControlGroup>
{

    @Override
    public ControlGroup createFromParcel(Parcel source)
    {
        return new ControlGroup(source);
    }

    @Override
    public ControlGroup[] newArray(int size)
    {
        return new ControlGroup[size];
    }
}
