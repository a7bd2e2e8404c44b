package de.poetzsch_heffter.networkautocompleteview;

import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved networkautocompleteview library: an adapter whose filter asks its
 * Provider for suggestions over the network and shows them when the answer arrives.
 */
public abstract class NetworkAutoCompleteAdapter<T> extends BaseAdapter implements Filterable {

    public interface Provider<T> {
        void getSuggestions(CharSequence constraint, Response.Listener<List<T>> listener,
                            Response.ErrorListener errorListener);
    }

    private final Provider<T> provider;
    private List<T> items = new ArrayList<>();

    public NetworkAutoCompleteAdapter(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {
                if (constraint != null && constraint.length() > 0) {
                    provider.getSuggestions(constraint, new Response.Listener<List<T>>() {
                        @Override
                        public void onResponse(List<T> response) {
                            items = response;
                            notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            items = new ArrayList<>();
                            notifyDataSetInvalidated();
                        }
                    });
                }
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
    }
}
