/*
 * Shows a list of the device's contacts, from either all phone contacts or only those with a
 * WhatsApp raw contact, and lets the user invite each one. Tapping a tab button restyles both
 * tabs, then checkRunTimePermission either starts a ReadContacts task at once or asks for
 * READ_CONTACTS with the tab's code as the request code. onRequestPermissionsResult starts the
 * same load once the permission is granted. ReadContacts queries the contacts provider off the UI
 * thread and swaps in a fresh ContactsAdapter. The invite button opens a WhatsApp share or a
 * referral dialog, depending on which tab is selected at click time.
 */
package in.edu.normebex.activity.profile;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import in.edu.normebex.R;
import in.edu.normebex.fragment.profile.ReferFriendDialogFragment;
import in.edu.normebex.modal.ContactsBean;
import in.edu.normebex.util.CircularNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is kept in fields shared by the click listeners, the permission callback and the
 * ReadContacts task; all UI changes happen on the main thread.
 */
public class AddFriendsActivity extends AppCompatActivity{

    /**
     * Replaced by a new instance after every load in onPostExecute; the invite listeners refresh
     * whichever adapter is current.
     */
    ContactsAdapter adapter;
    /**
     * Set while reading grant results; the last entry in the result array decides whether loading
     * starts.
     */
    boolean isPermitted;
    List<ContactsBean> contactsBeanList;
    ListView listView;
    /**
     * The tab buttons use their selected state as the record of the active tab, and the invite
     * handler reads it back.
     */
    TextView contactsButton,waButton,noContacts;
    /**
     * Progress container shown for the duration of each ReadContacts run.
     */
    LinearLayout llProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        listView = (ListView)findViewById(R.id.list_view);
        contactsButton = (TextView)findViewById(R.id.contacts_button);
        waButton = (TextView)findViewById(R.id.wa_button);
        noContacts = (TextView)findViewById(R.id.nocontacts);

        // Phone-contacts tab: highlight it, dim the other and load with code 88.
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waButton.setSelected(false);
                contactsButton.setSelected(true);
                waButton.setTextColor(Color.BLACK);
                contactsButton.setTextColor(Color.WHITE);
                checkRunTimePermission(88);
            }
        });
        // WhatsApp tab: mirror image of the contacts tab, loading with code 99.
        waButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waButton.setSelected(true);
                contactsButton.setSelected(false);
                waButton.setTextColor(Color.WHITE);
                contactsButton.setTextColor(Color.BLACK);
                checkRunTimePermission(99);

            }
        });
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                listView.getItemAtPosition(position);
            }
        });

        contactsBeanList = new ArrayList<>();
        listView.setAdapter(adapter);

        // Start on the phone-contacts tab to match the load with code 88 that follows.
        waButton.setSelected(false);
        contactsButton.setSelected(true);
        waButton.setTextColor(Color.BLACK);
        contactsButton.setTextColor(Color.WHITE);
        checkRunTimePermission(88);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // 88 loads the phone contacts, 99 loads the WhatsApp contacts
    private void checkRunTimePermission(int type){
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        // The type code is passed on as the permission request code, so onRequestPermissionsResult
        // knows which list to load after the user answers.
        if(!hasPermissions(this, permissions)){
            if(Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissions, type);
            }else{
                if(type == 88)
                    new ReadContacts().execute("contacts");
                else
                    new ReadContacts().execute("whatsapp");

            }
        }else{
            // Permission already held: load straight away, mapping 88 to "contacts" and any other
            // code to "whatsapp".
            if(type == 88)
                new ReadContacts().execute("contacts");
            else
                new ReadContacts().execute("whatsapp");

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles the two request codes the same way, except for the rationale code and the task
        // argument used.
        if(requestCode == 88) {

            for (int permCount = 0; permCount < grantResults.length; permCount++) {
                String permission = permissions[permCount];
                isPermitted = grantResults[permCount] == PackageManager.PERMISSION_GRANTED;
                if (grantResults[permCount] == PackageManager.PERMISSION_DENIED) {
                    // A denial shows the retry dialog only while the system still allows a
                    // rationale; after a permanent denial, nothing further happens and the list is
                    // left as it was.
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (showRationale) {
                        alertView(88);
                    }
                }
            }
            // Starts the load only if the last grant result processed was a grant.
            if (isPermitted) {
                new ReadContacts().execute("contacts");
            }
        }else if(requestCode == 99){
            // Same flow as code 88, but re-asking uses 99 and the load reads the WhatsApp list.
            for (int permCount = 0; permCount < grantResults.length; permCount++) {
                String permission = permissions[permCount];
                isPermitted = grantResults[permCount] == PackageManager.PERMISSION_GRANTED;
                if (grantResults[permCount] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (showRationale) {
                        alertView(99);
                    }
                }
            }
            if (isPermitted) {
                new ReadContacts().execute("whatsapp");
            }
        }

    }

    /**
     * Asks the user to reconsider a denied permission; "RE-TRY" runs the full check again with the
     * same type, which can bring up the system prompt once more.
     */
    private void alertView(final int type) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialog.setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without this permission the app is unable to show you contacts. App needs to read contacts to get " +
                        "your list of friends to add.Are you sure you want to deny this permission?")
                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Re-entering checkRunTimePermission keeps the original tab code, so a grant loads
                // the list the user asked for.
                checkRunTimePermission(type);
            }
        }).show();
    }

    /**
     * Returns true below API 23, or when context or permissions is null; otherwise it returns
     * false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adapter over a fixed list from one load; it does not copy the list, so changes to a bean's
     * selected flag show up on the next notifyDataSetChanged.
     */
    private class ContactsAdapter extends BaseAdapter implements Filterable {
        Context context;
        List<ContactsBean> contactsBean;

        ContactsAdapter(Context context, List<ContactsBean> contactsBean) {
            this.context = context;
            this.contactsBean = contactsBean;
        }

        @Override
        public int getCount() {
            return contactsBean.size();
        }

        @Override
        public Object getItem(int position) {
            return contactsBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the list index of the item as its id; with indexOf, an earlier equal element
            // would give the smaller index.
            return contactsBean.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            LayoutInflater inflater =(LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // View-holder pattern: rows are inflated once and their child views cached in the tag,
            // so recycled rows skip findViewById.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.contacts_list_item, parent, false);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
                holder.invite = (TextView) convertView.findViewById(R.id.invite);
                holder.personImageView = (CircularNetworkImageView) convertView.findViewById(R.id.profilepic);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final ContactsBean contactsBean = (ContactsBean) getItem(position);

            String name = contactsBean.getUserName();
            holder.username.setText(name);
            holder.mobile.setText(contactsBean.getPhoneNo());
            // Rows are recycled, so both branches must set the image; otherwise a recycled row
            // would keep the previous contact's photo.
            if(contactsBean.getThumb() != null) {
                Uri uri = Uri.parse(contactsBean.getThumb());
                holder.personImageView.setImageURI(uri);
            }else{
                holder.personImageView.setImageResource(R.drawable.ic_star_stud);
            }
            // The selected flag records an invite already started for this contact and switches
            // the button to its "INVITED" style.
            if(contactsBean.getSelected()){
                holder.invite.setBackgroundResource(R.drawable.green_round);
                holder.invite.setTextColor(Color.WHITE);
                holder.invite.setText("INVITED");
            }else{
                holder.invite.setBackgroundResource(R.drawable.grey_round);
                holder.invite.setTextColor(Color.BLACK);
                holder.invite.setText("INVITE");
            }
            // The listener is replaced on each bind and captures this row's bean, so a recycled
            // view always acts on the contact it now shows.
            holder.invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not on the contacts tab means the WhatsApp list is shown, so the invite goes
                    // through a WhatsApp share intent.
                    if(!contactsButton.isSelected()){
                        try {
                            // Strips separators and signs, e.g. "+91 98765-43210" becomes
                            // "919876543210".
                            String toNumber = contactsBean.getPhoneNo().replaceAll("[-+.^:, ]","");
                            // Drops leading zeros, e.g. "09876543210" becomes "9876543210".
                            toNumber = toNumber.replaceFirst("^0+", "");
                            // A number is kept as-is only if it starts with 91 and has more than
                            // 10 digits; "919876543210" (12 digits) passes, while "9123456789" (10
                            // digits) gets the prefix.
                            if(!(toNumber.startsWith("91") && toNumber.length() > 10)){
                                // Replacing the empty match at the start prepends "91", e.g.
                                // "9876543210" becomes "919876543210".
                                toNumber = toNumber.replaceFirst("", "91");
                            }
                            Intent sendIntent = new Intent("android.intent.action.MAIN");
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey Checkout StudyApp app for easy learning. Visit www.studyapp.example or download app now. http://play.google.com/store/apps/details?id=com.example.studyapp");
                            sendIntent.putExtra("jid", toNumber + "@s.whatsapp.net");
                            sendIntent.setPackage("com.whatsapp");
                            startActivity(sendIntent);
                        }catch(Exception e){
                            // A failed start, such as no activity to handle the intent, is
                            // reported as a short toast; the contact is then still marked invited.
                            Toast.makeText(AddFriendsActivity.this, "Error\n" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        contactsBean.setSelected(true);
                        adapter.notifyDataSetChanged();
                    }else{
                        // On the phone-contacts tab, the invite goes through the referral dialog,
                        // which receives the raw, unformatted number.
                        ReferFriendDialogFragment referFriendDialogFragment= new ReferFriendDialogFragment();
                        FragmentManager fm = getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        bundle.putString("type","PHONE");
                        bundle.putString("mobileNo", contactsBean.getPhoneNo());
                        referFriendDialogFragment.setArguments(bundle);
                        referFriendDialogFragment.show(fm, "PhoneRefer");
                        // Marked invited as soon as the dialog is shown, whatever the user then
                        // does in it.
                        contactsBean.setSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Cached child views of one list row, stored in the row's tag.
     */
    private class ViewHolder {

        private TextView username,mobile,invite;
        private CircularNetworkImageView personImageView;

    }
    /**
     * Loads one contact list in the background; the single argument selects "contacts" or
     * "whatsapp", and any other value returns an empty list.
     */
    private class ReadContacts extends AsyncTask<String, Void, List<ContactsBean>> {

        /**
         * Each task instance is run once, so the list starts empty; the clear calls below also
         * reset it.
         */
        List<ContactsBean> contactsBeen = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disables both tabs while loading, so a second load cannot start until onPostExecute
            // re-enables them.
            llProgress.setVisibility(View.VISIBLE);
            waButton.setClickable(false);
            contactsButton.setClickable(false);
            waButton.setFocusable(false);
            contactsButton.setFocusable(false);

        }

        @Override
        protected List<ContactsBean> doInBackground(String... params) {
            String type = params[0];
            if(type.equals("contacts")) {
                contactsBeen.clear();
                ContentResolver resolver = getContentResolver();
                // Reads aggregated contacts sorted by display name, then fetches phone rows per
                // contact.
                Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

                if (null != cursor && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Contacts._ID));

                        String name = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String thumbPath = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                        // HAS_PHONE_NUMBER is read as a string and parsed; contacts with 0 are
                        // skipped without a phone query.
                        int hasphone = Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                        if (hasphone > 0) {
                            // One bean is added per phone row, so a contact with two numbers
                            // appears twice, with the same name and photo.
                            Cursor c1 = resolver.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);

                            if (c1 != null) {
                                while (c1.moveToNext()) {
                                    // "data1" is the generic data column, which holds the number
                                    // for phone rows.
                                    String phoneNo = c1
                                            .getString(c1
                                                    .getColumnIndex("data1"));
                                    ContactsBean contactsBean = new ContactsBean(name, phoneNo,thumbPath,false);
                                    contactsBeen.add(contactsBean);
                                }
                            }
                            // Each per-contact cursor is closed inside the loop, so cursors do not
                            // pile up across contacts.
                            if (c1 != null) {
                                c1.close();
                            }
                        }
                    }

                }
                if (cursor != null) {
                    cursor.close();
                }
            }else if(type.equals("whatsapp")){
                contactsBeen.clear();
                ContentResolver resolver = getContentResolver();
                // Selects only raw contacts whose account type is "com.whatsapp", sorted by their
                // primary display name; only the id columns are needed.
                Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID},
                        ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                        new String[]{"com.whatsapp"},
                        ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " ASC");
                String phoneNumber = "";
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The raw contact's aggregate id is used to look up phone rows of the
                            // linked contact.
                            String whatsappContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                            if (whatsappContactId != null) {
                                // Get the phone data of this contact
                                Cursor whatsAppContactCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        new String[]{
                                                ContactsContract.Data.CONTACT_ID,
                                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                ContactsContract.Contacts.DISPLAY_NAME,
                                                ContactsContract.Contacts.PHOTO_URI
                                        },
                                        ContactsContract.Data.CONTACT_ID + " = ?",
                                        new String[]{whatsappContactId}, null);
                                if (whatsAppContactCursor != null) {
                                    // Only the first phone row is used, so each WhatsApp raw
                                    // contact yields at most one bean.
                                    if (whatsAppContactCursor.moveToFirst()) {
                                    whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                                    String name = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    phoneNumber = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    String thumb = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                                    ContactsBean contactsBean = new ContactsBean(name, phoneNumber,thumb,false);
                                    contactsBeen.add(contactsBean);
                                    }
                                    whatsAppContactCursor.close();
                                }
                            }
                        } while (cursor.moveToNext());
                        // Closed only after a successful moveToFirst, since that is the only path
                        // that reaches this line.
                        cursor.close();
                    }
                }

            }
            return contactsBeen;
        }

        @Override
        protected void onPostExecute(List<ContactsBean> contactsBean) {
            super.onPostExecute(contactsBean);
            // Creating a new adapter on each load resets the row views and every invite state
            // shown for that list.
            adapter = new ContactsAdapter(AddFriendsActivity.this,contactsBean);
            listView.setAdapter(adapter);
            if(adapter!=null) {
                adapter.notifyDataSetChanged();
            }else{
                noContacts.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            // Loading is over whatever the outcome, so the progress view is hidden and both tabs
            // can be tapped again.
            llProgress.setVisibility(View.GONE);
            waButton.setClickable(true);
            contactsButton.setClickable(true);
            waButton.setFocusable(true);
            contactsButton.setFocusable(true);
        }
    }
}
