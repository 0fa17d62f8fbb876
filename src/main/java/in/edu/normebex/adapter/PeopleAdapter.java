/*
 * Backs a filterable list of users, drawing each row with the first name, the first role and a
 * profile image. The filter searches a snapshot of the full list and collects users whose first
 * name contains the typed text. It then replaces the adapter's contents with those matches through
 * clear and add. getItem and getCount read mList, the same list handed to ArrayAdapter, so rows
 * and counts follow each filter result.
 */
package in.edu.normebex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.User;
import in.edu.normebex.util.CircularNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class PeopleAdapter extends ArrayAdapter<User> {
    private List<User> mList;
    private List<User> mListAll;
    private List<User> filteredPeople;
    private Context context;
    private int resource;
    private int textViewResourceId;

    public PeopleAdapter(Context context, int resource, int textViewResourceId, List<User> objects) {
        super(context, resource, textViewResourceId, objects);

        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        // mList is the list passed to the superclass; mListAll keeps a copy of the full list.
        this.mList = objects;
        // The snapshot is taken once, so users added to the list afterwards are not searched.
        this.mListAll = new ArrayList<>(objects);
        // filteredPeople is reused across filter runs and cleared at the start of each one.
        this.filteredPeople = new ArrayList<>();
    }

    @Override
    public User getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // This a new view we inflate the new layout

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.user_search_item, parent, false);
            // The row's add and invite buttons belong to the friends list, not to this search.
            view.findViewById(R.id.studymatereq).setVisibility(View.GONE);
            view.findViewById(R.id.invite).setVisibility(View.GONE);
            TextView name = view.findViewById(R.id.label);
            name.setText(mList.get(position).getFirstName());
        }
        // Whether the row is new or recycled, the fields below are set again for the current
        // position.
        User user = mList.get(position);


        if (user != null) {
            TextView name = view.findViewById(R.id.label);
            TextView phone = view.findViewById(R.id.phone);
            CircularNetworkImageView profile = view.findViewById(R.id.imageProfile);

            if (name != null) {
                name.setText(user.getFirstName());
            }
            // The phone text view shows only the first role, or blank when the roles are null.
            if (user.getRoles() != null) {
                phone.setText("" + user.getRoles().get(0));
            } else {
                phone.setText("");
            }
            // When a profile icon exists, the name is centred and the icon URL is loaded through
            // the shared image loader.
            if (user.getProfileIcon() != null) {
                name.setGravity(Gravity.CENTER);
                profile.setImageUrl("" +
                        user.getProfileIcon(), AppController.getInstance().getImageLoader());
            }
        }
        return view;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    private Filter nameFilter = new Filter() {
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            List<User> filterList = (List<User>) filterResults.values;
            // When there are matches, the adapter's list becomes exactly those matches and
            // observers are notified. When there are none, the current rows are left as they are
            // and observers are told the data is invalid.
            if (filterResults != null && filterResults.count > 0) {
                clear();
                for (User s : filterList) {
                    add(s);
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // A null query yields count 0, which publishResults treats as no match. Matching is a
            // case-sensitive substring test: "an" matches a first name containing lower-case "an"
            // anywhere, but not one that has only "An".
            if (charSequence != null) {
                filteredPeople.clear();

                for (final User s : mListAll) {
                    String first = s.getFirstName();

                    if (first.contains(charSequence)){
                        filteredPeople.add(s);
                    }
                }
                results.values = filteredPeople;
                results.count = filteredPeople.size();
            }
            return results;
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
