/*
 * Lists constituency entries by first and last name in a RecyclerView and narrows the list by a
 * typed search. The constructor copies the given items into allItems, the fixed source for
 * filtering, and into filteredItems, the list actually shown; the item count and each bind read
 * filteredItems. CustomFilter builds a new matching list from allItems off the UI thread, and
 * publishResults swaps it in and refreshes the adapter. Tapping a bound row opens the details
 * screen with that row's item, passed inside a Messenger built over a binder whose listener
 * returns it.
 */
package com.jalnorix.connect_mp.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.R;
import com.jalnorix.connect_mp.activities.MPDetailsActivity;
import com.jalnorix.connect_mp.application.MyApplication;
import com.jalnorix.connect_mp.callbacks.AbstractIBinder;
import com.jalnorix.connect_mp.callbacks.IntentObjectListener;
import com.jalnorix.connect_mp.views.MyTextViewAL;

import java.util.ArrayList;
import java.util.List;

public class ByNameListAdapter extends RecyclerView.Adapter implements Filterable {
    private LayoutInflater inflater;
    private List<ConstituencyList> filteredItems;
    private final CustomFilter filter;
    /**
     * Holds every item given to the constructor; only the filter reads it, so setItems does not
     * change what a later search draws from.
     */
    private ArrayList<ConstituencyList> allItems=new ArrayList<>();
    public ByNameListAdapter(List<ConstituencyList> items) {
        allItems.addAll(items);
        this.filteredItems = new ArrayList<>();
        this.filteredItems.addAll(items);
        final Context context = MyApplication.getContext();
        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        filter = new CustomFilter(this);
    }

    @Override
    public int getItemCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    /**
     * Every row uses the same layout, and viewType is ignored.
     */
    public MedicalHistoryHolder createHolder(ViewGroup parent, final int viewType) {
        View rowView = inflater.inflate(R.layout.by_name_single_item, parent, false);
        return new MedicalHistoryHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MedicalHistoryHolder) holder, position);
    }

    public void bindHolder(MedicalHistoryHolder holder, int position) {
        // position indexes the currently visible list, so it must be below filteredItems.size(),
        // which is what getItemCount reports.
        holder.bind(filteredItems.get(position), position);
    }

    public void setItems(List<ConstituencyList> items) {
        // A non-empty list becomes the visible list by reference, not as a copy; a null or empty
        // one instead clears the current visible list in place, and that list may be one an
        // earlier caller passed in.
        if (items != null && items.size() != 0) {
            filteredItems = items;
            this.notifyDataSetChanged();
        } else if (filteredItems != null) {
            filteredItems.clear();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class CustomFilter extends Filter {
        private ByNameListAdapter adapter;

        private CustomFilter(ByNameListAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // This runs on the filter's own thread, so it fills a new list; publishResults makes it
            // the visible list on the UI thread.
            final List<ConstituencyList> filteredItems = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // An empty query shows every item, including null entries, which the else branch would
            // drop.
            if (constraint.length() == 0) {
                filteredItems.addAll(allItems);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final ConstituencyList constituency : allItems) {
                    // The match runs on first and last name joined with no space, and the query is
                    // lowercased and trimmed. So "Ana" and "Roy" give "anaroy", which the query
                    // "ANA" or "aroy" matches but "ana roy" does not.
                    if (constituency != null&&(constituency.getFirstName()+constituency.getLastName()).toLowerCase().contains(filterPattern)) {
                        filteredItems.add(constituency);
                    }
                }
            }
            System.out.println("Count Number " + filteredItems.size());
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Count Number 2 " + ((List<ConstituencyList>) results.values).size());
            // filteredItems here is the enclosing adapter's field, and the adapter passed in is
            // that same instance, so the notify redraws the new list.
            filteredItems = (List<ConstituencyList>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    public class MedicalHistoryHolder extends RecyclerView.ViewHolder {
        private MyTextViewAL nameView;

        public MedicalHistoryHolder(View itemView) {
            super(itemView);
            nameView = (MyTextViewAL) itemView.findViewById(R.id.name_tv);
        }

        public void bind(final ConstituencyList constituency, int position) {
            // A null entry leaves the row's previous text and click listener as they were.
            if(constituency!=null){
                // The row shows both names with a space between them, while the search key joins
                // them without one.
                nameView.setText(constituency.getFirstName()+" "+constituency.getLastName());
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent nextIntent=new Intent(MyApplication.getContext(), MPDetailsActivity.class);
                        // The selected item is handed to the details screen through a binder
                        Messenger messenger = new Messenger(new AbstractIBinder() {
                            @Override
                            protected IntentObjectListener getListener() {
                                return new IntentObjectListener() {
                                    @Override
                                    public Object getResult() {
                                        // The listener returns the item captured by this bind, so
                                        // a click hands over the row's item as it was when bound.
                                        return constituency;
                                    }
                                };
                            }
                        });
                        nextIntent.putExtra("constituency_obj", messenger);
                        MyApplication.getContext().startActivity(nextIntent);
                    }
                });
            }
        }
    }
}
