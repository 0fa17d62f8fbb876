/*
 * Exercises DBManager against Robolectric's SQLite database: each test opens it on the application
 * context, writes rows, reads them back through cursors and closes it. One test covers the
 * question table's used flag, and the other covers finding and deleting notifications by their
 * notification id.
 */
package in.edu.normebex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void storesQuestionsAndMarksThemUsed() throws Exception {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        db.insert("{\"id\":\"q1\"}", 0);
        db.insert("{\"id\":\"q2\"}", 0);

        Cursor cursor = db.fetch();
        // The cursor from fetch is read at once, so it is already on its first row; column 0 is
        // the row id and column 2 the used flag.
        assertEquals(2, cursor.getCount());
        long firstId = cursor.getLong(0);
        // update returns the number of rows changed, 1 for the first row's id.
        assertEquals(1, db.update(firstId, 1));

        cursor = db.fetch();
        assertEquals("1", cursor.getString(2));
        cursor.moveToNext();
        // Only the first row was marked; the second keeps 0.
        assertEquals("0", cursor.getString(2));
        db.close();
    }

    @Test
    public void notificationsAreFoundAndDeletedByTheirId() throws Exception {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication()).open();
        assertTrue(db.isTableExists(AlarmDatabaseHelper.TABLE_NAME2));
        db.insertNotification("{\"notifyTitle\":\"a\"}", 0, "n1");
        db.insertNotification("{\"notifyTitle\":\"b\"}", 0, "n2");

        assertEquals(1, db.fetchParticularNotifcation("n2").getCount());
        db.deleteNotificationById("n2");
        assertEquals(0, db.fetchParticularNotifcation("n2").getCount());
        // One of the two notifications is left after n2 is deleted.
        assertEquals(1, db.fetchNotifications().getCount());
        db.close();
    }
}
