/*
 * Registers the history ContentProvider under its authority and works it through the
 * ContentResolver. A second insert for the same programme must replace the first row, a query must
 * return rows in the requested order, and a delete by vid must remove one row.
 */
package com.cyvenor.tv.history.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cyvenor.tv.sdk.history.db.PlayHistoryDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The history content provider other apps read and write. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryProviderTest {
    /**
     * Content uri of the history table under the authority registered in setUp.
     */
    private static final Uri HISTORY = Uri.parse("content://com.cyvenor.tv.playhistory/history");

    @Before
    public void setUp() {
        // Cleared so the provider opens a new database helper rather than reusing one from an
        // earlier test.
        ReflectionHelpers.setStaticField(PlayHistoryDatabaseHelper.class, "instance", null);
        Robolectric.setupContentProvider(PlayHistoryProvider.class, "com.cyvenor.tv.playhistory");
    }

    private static ContentValues row(int vid, int pid, long updateTime) {
        ContentValues v = new ContentValues();
        v.put("vid", vid);
        v.put("pid", pid);
        v.put("pType", 3);
        v.put("videoType", 1);
        v.put("updateTime", updateTime);
        return v;
    }

    @Test
    public void insertReplacesProgrammeRowAndDeleteRemovesIt() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNotNull(resolver.insert(HISTORY, row(3001, 301, 100)));
        resolver.insert(HISTORY, row(3101, 302, 200));
        // Same pid 301 as the first insert, so this row takes the place of vid 3001. Two rows
        // remain, 3002 (time 300) and then 3101 (time 200).
        resolver.insert(HISTORY, row(3002, 301, 300));

        try (Cursor c = resolver.query(HISTORY, new String[]{"vid"}, null, null, "updateTime DESC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(3002, c.getInt(0));
            c.moveToNext();
            assertEquals(3101, c.getInt(0));
        }

        // delete returns the number of rows removed, here 1.
        assertEquals(1, resolver.delete(HISTORY, "vid=?", new String[]{"3101"}));
        try (Cursor c = resolver.query(HISTORY, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
