/*
 * Runs MainActivity under Robolectric against a database that holds two deleted messages of one
 * user and a folder that holds one video file and one image file. setUp fills both before building
 * the activity, because onCreate reads them only once. The helpers settle the main looper before
 * reading rows, find a media row by the file its tap opens, and answer the delete dialog.
 */
package com.daltaria.seeunsentmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.seeunsentmessages.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File mp4;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches each authority's folders statically, and each test has folders of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        helper.createDatabase();
        // The second row has a null message, which the list shows as empty text.
        helper.insertWaMsg("ann", "hello", "2026-12-01 10:00", "2026-12-01 10:01", "yes");
        helper.insertWaMsg("ann", null, "2026-12-01 11:00", "2026-12-01 11:01", "yes");
        // The database is closed before the activity is built, so onCreate's own DBHelper opens it
        // and sees both rows.
        helper.closeDataBase();
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        mp4 = new File(folder, "clip.mp4");
        // Both files are empty; the tests only look at their names.
        assertTrue(new File(folder, "photo.jpg").createNewFile() && mp4.createNewFile());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list(int id) {
        // Lets posted layout work finish, so the RecyclerView has its child rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The media row whose tap opens the named file. */
    private View mediaRow(String name) {
        RecyclerView media = list(R.id.rvMedia);
        // Row order follows listFiles, which is not fixed. Each row is clicked in turn, and the
        // last path segment of the started intent shows which file it opens. Each click takes one
        // entry from the started-activity queue.
        for (int i = 0; i < media.getChildCount(); i++) {
            media.getChildAt(i).performClick();
            if (shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment().equals(name)) {
                return media.getChildAt(i);
            }
        }
        throw new AssertionError("no row opens " + name);
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs anything the button posted before the list is read again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsMessagesNewestFirstAndMediaWithPlayMarkOnVideoOnly() {
        RecyclerView messages = list(R.id.rvMessages);
        assertEquals(2, messages.getChildCount());
        // Messages come newest first, so the 11:00 row with the null message is at the top.
        assertEquals("", text(messages.getChildAt(0), R.id.tvMessage));
        assertEquals("2026-12-01 11:00", text(messages.getChildAt(0), R.id.tvMessageTime));
        assertEquals("hello", text(messages.getChildAt(1), R.id.tvMessage));
        assertEquals("2026-12-01 10:00", text(messages.getChildAt(1), R.id.tvMessageTime));

        assertEquals(2, list(R.id.rvMedia).getChildCount());
        assertEquals(View.VISIBLE, mediaRow("clip.mp4").findViewById(R.id.iconplayer).getVisibility());
        assertEquals(View.GONE, mediaRow("photo.jpg").findViewById(R.id.iconplayer).getVisibility());
    }

    @Test
    public void tapViewsTheFileAndShareOffersTheSameUri() {
        View row = mediaRow("photo.jpg");
        // mediaRow already consumed this row's intent, so this click produces a fresh one to
        // inspect.
        row.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());

        row.findViewById(R.id.shareIV).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The chooser wraps the send intent, whose stream must be exactly the URI the tap gave.
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesFileAndRowOnlyAfterYes() {
        mediaRow("clip.mp4").findViewById(R.id.deleteIV).performClick();
        // Cancelling must leave the file on disk and both rows shown.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mp4.exists());
        assertEquals(2, list(R.id.rvMedia).getChildCount());

        mediaRow("clip.mp4").findViewById(R.id.deleteIV).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(mp4.exists());
        assertEquals("Delete Successfully!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(R.id.rvMedia).getChildCount());
        // Throws unless the remaining row still opens photo.jpg, which checks that positions stay
        // aligned after a removal.
        mediaRow("photo.jpg");
    }
}
