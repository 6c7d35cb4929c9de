package com.cyvenor.tv.base.core.device;

import static org.junit.Assert.assertEquals;

import android.text.format.Formatter;

import com.cyvenor.tv.base.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's own values that go into its id.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoFetcherTest {

    @Test
    public void memorySizeIsTheMemTotalOfThisMachine() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        long kB;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            kB = Long.parseLong(reader.readLine().split("\\s+")[1]);
        }
        // MemTotal in kB, as bytes; a machine here has more than 2 GB
        assertEquals(Formatter.formatFileSize(AppContext.getContext(), kB * 1024),
                new DeviceInfoFetcher().getMemorySize());
    }
}
