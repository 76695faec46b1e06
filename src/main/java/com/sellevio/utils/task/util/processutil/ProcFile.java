/*
 * A File that reads its whole text into memory when constructed and serves that cached text
 * afterwards. Cgroup, Statm and Status extend it to parse the content, and it is parcelled as its
 * absolute path followed by the content.
 */
package com.sellevio.utils.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable
{

    final String content;

    ProcFile(String path) throws IOException
    {
        super(path);
        this.content = readFile(path);
    }

    static String readFile(String path) throws IOException
    {
        BufferedReader reader = null;
        try
        {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            // Lines are joined with "\n" and no trailing newline is added, so "a\nb\n" on disk
            // becomes "a\nb" and an empty file gives "". The reader is closed in finally even when
            // a read throws.
            String line = reader.readLine();
            String separator = "";
            while (line != null)
            {
                sb.append(separator).append(line);
                separator = "\n";
                line = reader.readLine();
            }
            return sb.toString();
        } finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public long length()
    {
        // Returns the character count of the cached text rather than asking the file system for a
        // size.
        return this.content.length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(getAbsolutePath());
        dest.writeString(this.content);
    }

    ProcFile(Parcel in)
    {
        super(in.readString());
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ProcFile> CREATOR = new ProcFileCreator();
}
