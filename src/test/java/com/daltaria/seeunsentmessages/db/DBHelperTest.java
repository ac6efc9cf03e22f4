/*
 * Checks DBHelper on Robolectric's application context, with each test starting from a freshly
 * prepared database. Rows go in through the insert methods and come back through the list and
 * message queries, read by a helper that drains and closes each cursor. The tests cover file
 * preparation, the deleted-only and newest-first filters, one table per app, and upgrade.
 */
package com.daltaria.seeunsentmessages.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private Context context;
    private DBHelper helper;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        helper = new DBHelper(context);
        helper.createDatabase();
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        // Closing each cursor here keeps the close-guard check in the WhatsApp test clean.
        cursor.close();
        return values;
    }

    @Test
    public void createDatabaseCopiesTheAssetOnceAndKeepsAnExistingFile() throws Exception {
        // The four per-app tables must exist right after the first createDatabase.
        assertEquals(4, column(helper.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE name IN ('wa_del_msg','wb_del_msg','insta_table','fb_table')", null), "name").size());
        helper.insertWaMsg("ann", "hi", "2026-12-01 10:00", "2026-12-01 10:05", "yes");
        helper.closeDataBase();

        // A second call after closing must keep the existing file, so the row inserted above is
        // still there.
        helper.createDatabase();
        assertEquals(List.of("hi"), column(helper.getWAUserMsg("ann"), "message"));
    }

    @Test
    public void waListsUsersNewestFirstAndOnlyDeletedMessages() {
        helper.insertWaMsg("ann", "first", "2026-12-01 10:00", "", "yes");
        helper.insertWaMsg("bob", "bob's", "2026-12-02 09:00", "", "yes");
        // This row's last argument is "no", and it is missing from ann's messages below.
        helper.insertWaMsg("ann", "kept", "2026-12-03 08:00", "", "no");
        helper.insertWaMsg("ann", "second", "2026-12-01 11:00", "", "yes");

        // ann comes before bob even though bob's row is newer than both of ann's "yes" rows; ann's
        // newest row is the "no" one.
        assertEquals(List.of("ann", "bob"), column(helper.getWAUserList(), "username"));
        assertEquals(List.of("second", "first"), column(helper.getWAUserMsg("ann"), "message"));
        // The call matches on user, message and the date "2026-12-01"; a different message on that
        // date gives false.
        assertTrue(helper.checkWAUserMsg("ann", "first", "2026-12-01"));
        assertFalse(helper.checkWAUserMsg("ann", "other", "2026-12-01"));
        helper.closeDataBase();
        // An empty error list means every cursor and database opened above was closed.
        assertEquals(List.of(), ShadowCloseGuard.getErrors());
    }

    @Test
    public void eachAppKeepsItsOwnTable() {
        helper.insertWBMsg("wb", "b", "2026-12-01 10:00", "", "yes");
        helper.insertInsMsg("ins", "i", "2026-12-01 10:00", "", "yes");
        helper.insertFBMsg("fb", "f", "2026-12-01 10:00", "", "yes");

        assertEquals(List.of("wb"), column(helper.getWBUserList(), "username"));
        assertEquals(List.of("b"), column(helper.getWBUserMsg("wb"), "message"));
        assertEquals(List.of("ins"), column(helper.getInstaUserList(), "username"));
        assertEquals(List.of("i"), column(helper.getInsUserMsg("ins"), "message"));
        assertEquals(List.of("fb"), column(helper.getFBUserList(), "username"));
        assertEquals(List.of("f"), column(helper.getFBUserMsg("fb"), "message"));
        // Rows written to the other three tables never appear in the WhatsApp list.
        assertEquals(List.of(), column(helper.getWAUserList(), "username"));
    }

    @Test
    public void upgradeDeletesTheFileAndCreateDatabaseCopiesItAgain() throws Exception {
        helper.insertWaMsg("ann", "hi", "2026-12-01 10:00", "", "yes");
        File file = context.getDatabasePath("recoverDB1.db");

        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        // Upgrading from 1 to 2 removes recoverDB1.db from disk.
        assertFalse(file.exists());

        helper.createDatabase();
        assertTrue(file.exists());
        // The recreated file no longer holds the row inserted before the upgrade.
        assertEquals(List.of(), column(helper.getWAUserList(), "username"));
    }
}
