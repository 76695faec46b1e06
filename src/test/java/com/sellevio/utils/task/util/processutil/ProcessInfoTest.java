/*
 * Tests the /proc readers. The first test reads the running JVM's own process: AndroidProcess, its
 * Cgroup, Statm and Status each go through back, which checks that a Parcel round trip writes
 * identical bytes. The others feed edge cases: pid 2's empty cmdline, a pid that cannot exist, a
 * temp cgroup file with malformed lines, and hand-built Parcels for Status.
 */
package com.sellevio.utils.task.util.processutil;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import com.sun.security.auth.module.UnixSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProcessInfoTest
{
    /**
     * This is the JVM's own pid, so its /proc files exist while the test runs.
     */
    private final int pid = (int) ProcessHandle.current().pid();

    /**
     * Reads the object back from a Parcel and checks that it writes the same bytes again.
     */
    private static <T extends Parcelable> T back(T o, Parcelable.Creator<T> creator)
    {
        Parcel p = Parcel.obtain();
        o.writeToParcel(p, 0);
        byte[] bytes = p.marshall();
        // The Parcel is rewound so the creator reads from the start.
        p.setDataPosition(0);
        T copy = creator.createFromParcel(p);
        Parcel q = Parcel.obtain();
        copy.writeToParcel(q, 0);
        assertArrayEquals(bytes, q.marshall());
        return copy;
    }

    @Test
    public void readsOwnProcessAndRoundTripsThroughParcel() throws IOException
    {
        AndroidProcess proc = new AndroidProcess(pid);
        String args = String.join("\0", ProcessHandle.current().info().arguments().get());
        // The cmdline holds the executable and then the arguments, joined by NUL, so only its tail
        // is compared with the arguments.
        assertTrue(proc.cmdline.endsWith(args));
        AndroidProcess procCopy = back(proc, AndroidProcess.CREATOR);
        assertEquals(proc.cmdline, procCopy.cmdline);
        assertEquals(pid, procCopy.pid);

        Cgroup cgroup = proc.getCgroup();
        Cgroup cgroupCopy = back(cgroup, Cgroup.CREATOR);
        assertEquals(cgroup.getPath(), cgroupCopy.getPath());
        assertEquals(cgroup.content, cgroupCopy.content);
        // "0::/path", the cgroup v2 line, lists no controllers
        assertEquals(cgroup.getGroup("").path, cgroupCopy.getGroup("").path);

        Statm statm = Statm.get(pid);
        Statm statmCopy = back(statm, Statm.CREATOR);
        assertTrue(statm.getResidentSetSize() > 0);
        assertEquals(statm.getSize(), statmCopy.getSize());
        assertEquals(statm.getResidentSetSize(), statmCopy.getResidentSetSize());

        Status status = proc.getStatus();
        // The Uid read from status must match the uid the JVM itself reports.
        assertEquals(new UnixSystem().getUid(), status.getUid());
        assertEquals(status.getUid(), back(status, Status.CREATOR).getUid());
    }

    @Test
    public void nameFallsBackToStatAndMissingProcessThrows() throws IOException
    {
        // pid 2 is the kernel's kthreadd, whose cmdline is empty
        assertEquals("", ProcFile.readFile("/proc/2/cmdline"));
        // With an empty cmdline, the name is taken from the process's stat file.
        assertEquals("kthreadd", new AndroidProcess(2).cmdline);
        // No process has that pid, so reading its files fails with IOException.
        assertThrows(IOException.class, () -> new AndroidProcess(Integer.MAX_VALUE));
    }

    @Test
    public void cgroupSkipsLinesThatDoNotParse() throws Exception
    {
        // Of these lines, "bad line" has no fields, "x" is not a number, "3:pids" has no path and
        // one line is blank. Only "2:cpu,cpuacct:/bg" parses, and it registers one group under
        // both controller names.
        Path file = Files.writeString(Files.createTempFile("cgroup", null),
                "bad line\nx:memory:/m\n3:pids\n\n2:cpu,cpuacct:/bg\n");
        // no /proc file holds such lines: the parsing constructor is reached by reflection
        Constructor<Cgroup> ctor = Cgroup.class.getDeclaredConstructor(String.class);
        ctor.setAccessible(true);
        Cgroup cgroup = ctor.newInstance(file.toString());
        Files.delete(file);
        assertNull(cgroup.getGroup("memory"));
        assertNull(cgroup.getGroup("pids"));
        assertEquals("/bg", cgroup.getGroup("cpuacct").path);
        assertSame(cgroup.getGroup("cpu"), cgroup.getGroup("cpuacct"));
    }

    @Test
    public void unparsableUidGivesMinusOne()
    {
        // These cover a missing Uid line, a non-numeric value and an empty value. The Parcel holds
        // the path and then the content, the order the creator reads them in.
        for (String content : Arrays.asList("Name:\tx", "Uid:\tabc\t1", "Uid:"))
        {
            Parcel p = Parcel.obtain();
            p.writeString("/proc/1/status");
            p.writeString(content);
            p.setDataPosition(0);
            assertEquals(content, -1, Status.CREATOR.createFromParcel(p).getUid());
        }
    }
}
