package de.poetzsch_heffter.networkautocompleteview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * Stand-in for the unserved networkautocompleteview library: an AutoCompleteTextView over a
 * NetworkAutoCompleteAdapter that remembers the suggestion picked last.
 */
public class NetworkAutoCompleteTextView<T> extends AutoCompleteTextView {
    private T selectedItem;
    private ProgressBar loadingIndicator;

    public NetworkAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public NetworkAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NetworkAutoCompleteTextView.this.onItemClick(parent, view, position, id);
            }
        });
    }

    /** Shown while suggestions are being fetched. */
    public void setLoadingIndicator(ProgressBar loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        super.performFiltering(text, keyCode);
    }

    @Override
    public <A extends ListAdapter & android.widget.Filterable> void setAdapter(A adapter) {
        super.setAdapter(adapter);
        // null detaches the adapter (callers do so while they set the text)
        if (adapter == null) {
            return;
        }
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                hideLoadingIndicator();
            }

            @Override
            public void onInvalidated() {
                hideLoadingIndicator();
            }
        });
    }

    private void hideLoadingIndicator() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    protected void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selectedItem = (T) adapterView.getItemAtPosition(position);
    }

    public T getSelectedItem() {
        return selectedItem;
    }
}
