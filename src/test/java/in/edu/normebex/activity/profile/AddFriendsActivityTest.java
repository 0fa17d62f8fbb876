/*
 * Opens AddFriendsActivity over a contacts provider holding one contact with one number, reads
 * that contact's row, and invites them through the "PhoneRefer" dialog. Contacts answers the
 * screen's queries: the contacts URI gives the person, the phone URI gives the number, and
 * anything else gives no rows. The provider is registered and READ_CONTACTS granted before the
 * activity is built, since the list is filled during setup; the dialog then checks the number and
 * posts it to POST /s/referAFriend/phone.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** AddFriendsActivity, which nothing in the app opens, with its ReferFriendDialogFragment. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest {

    /** The phone's address book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready once Robolectric creates it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The contacts table gives one person: id "7", name Asha, no photo, and
            // HAS_PHONE_NUMBER "1" so the screen goes on to look up the number.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{"7", "Asha", null, "1"});
                return contacts;
            }
            // "data1" is the column name behind ContactsContract.CommonDataKinds.Phone.NUMBER; any
            // URI other than the two handled here gets this cursor with no rows, so other lookups
            // find nothing instead of failing.
            MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                phones.addRow(new Object[]{"+91 98765-43210"});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            // The write and type methods do nothing, since the screen only reads contacts.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneContactIsInvitedThroughTheReferDialog() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        Backend backend = Backend.get().reset().load("{\"POST /s/referAFriend/phone\": {\"success\":true}}");
        // Registered under ContactsContract.AUTHORITY, and with the permission granted, so the
        // screen's contact queries reach Contacts without a permission prompt.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        AddFriendsActivity friends = Robolectric.buildActivity(AddFriendsActivity.class, new Intent(context, AddFriendsActivity.class)).setup().get();
        Run.settle();
        ListView list = friends.findViewById(R.id.list_view);
        // The first row is built straight from the list's adapter to read its name and number.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Asha", ((TextView) row.findViewById(R.id.username)).getText().toString());
        assertEquals("+91 98765-43210", ((TextView) row.findViewById(R.id.mobile)).getText().toString());

        // The row's invite button shows the refer dialog under the tag "PhoneRefer".
        row.findViewById(R.id.invite).performClick();
        Run.settle();
        DialogFragment refer = (DialogFragment) friends.getSupportFragmentManager().findFragmentByTag("PhoneRefer");
        EditText number = refer.getDialog().findViewById(R.id.contact);
        // The stored number loses its country code, space and dash: "+91 98765-43210" becomes the
        // ten digits "9876543210".
        assertEquals("9876543210", number.getText().toString());

        // An empty number gets an error on the field and sends nothing, so the later call at index
        // 0 is the valid send.
        number.setText("");
        refer.getDialog().findViewById(R.id.phonecontacts).performClick();
        assertEquals("Please input a valid 10 digit number.", number.getError().toString());
        number.setText("9876543210");
        refer.getDialog().findViewById(R.id.phonecontacts).performClick();
        Run.settle();
        // The body is form-encoded with a trailing "&".
        assertEquals("phone=9876543210&", backend.calls("POST /s/referAFriend/phone").get(0).body);
        assertEquals("sent successfully", ShadowToast.getTextOfLatestToast());
    }
}
