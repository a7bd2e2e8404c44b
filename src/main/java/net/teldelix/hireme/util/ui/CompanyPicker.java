/*
 * A token input for picking companies: typed text is matched against companies near a set
 * location, and each chosen entry becomes a removable token holding a company name and object id.
 * The nested adapter loads up to 1000 companies near the location with a Parse query on the
 * filter's worker thread. It caches them until the location changes and filters them by
 * case-insensitive substring. Location and the company list support two-way data binding through
 * two inverse listeners: one is called from setLocation, the other from the token listener on each
 * token add or removal. getCompanies turns the tokens back into Company pointers.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Company;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.ListUtil;
import net.teldelix.hireme.util.error.ErrorHandler;

@InverseBindingMethods(value = {
    @InverseBindingMethod(type=CompanyPicker.class,attribute = "location"),
    @InverseBindingMethod(type=CompanyPicker.class,attribute = "companies")
})
public class CompanyPicker extends TokenCompleteTextView<CompanyPicker.CompanyItem> {

  private static final String TAG = CompanyPicker.class.getSimpleName();

  private static final String KEY_COMPANIES = "companies";
  private static final String KEY_LONGITUDE = "latitude";
  private static final String KEY_LATITUDE = "longitude";
  private static final String KEY_SUPER_SAVE_INSTANCE_STATE = "superSaveInstanceState";

  private InverseBindingListener locationListener;
  private InverseBindingListener companiesListener;

  private CompanyFilterAdapter adapter;
  private List<CompanyItem> companyItemsCache = null;

  public CompanyPicker(Context context) {
    super(context);
    init();
  }

  public CompanyPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CompanyPicker(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    setTokenClickStyle(TokenClickStyle.Delete);
    adapter = new CompanyFilterAdapter(getContext());
    setAdapter(adapter);
    allowDuplicates(false);
    setHint(R.string.hint_company_picker);

    // Adding or removing a token notifies the companies binding listener, which makes the binding
    // read getCompanies again.
    setTokenListener(new TokenListener<CompanyItem>() {
      @Override public void onTokenAdded(CompanyItem token) {
        notifyCompaniesListener();
      }

      @Override public void onTokenRemoved(CompanyItem token) {
        notifyCompaniesListener();
      }
    });
  }

  // Changing the location drops the adapter's cached companies, so the next filtering pass queries
  // again around the new point.
  public void setLocation(ParseGeoPoint location) {
    adapter.setLocation(location);
    if (locationListener != null)
      locationListener.onChange();
  }

  public ParseGeoPoint getLocation() {
    return adapter.location;
  }

  @BindingAdapter("locationAttrChanged")
  public static void setLocationListener(CompanyPicker view, InverseBindingListener l) {
    view.locationListener = l;
    //  => when location for view is changed, call l.onChange()
  }

  @BindingAdapter("companiesAttrChanged")
  public static void setCompaniesListener(CompanyPicker view, InverseBindingListener l) {
    view.companiesListener = l;
    //  => when companies for view is changed, call l.onChange()
  }

  private void notifyCompaniesListener() {
    if (companiesListener != null) {
      companiesListener.onChange();
    }
  }

  @Override
  protected View getViewForObject(CompanyItem company) {
    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The parent is passed only for layout parameters; the token view is returned unattached for
    // the library to place.
    LinearLayout view = (LinearLayout)l.inflate(R.layout.view_token, (ViewGroup) getParent(), false);
    ((TextView)view.findViewById(R.id.text)).setText(company.name);
    return view;
  }

  @Override
  protected CompanyItem defaultObject(String completionText) {
    return new CompanyItem(completionText, null);
  }

  // A null list clears all tokens. Companies whose data is not fetched take the name of the current
  // token with the same object id, and are skipped if there is none.
  public void setCompanies(@Nullable List<Company> preferredCompanies) {
    List<CompanyItem> objects = null;

    if (preferredCompanies != null) {
      objects = new ArrayList<>();
      for (Company c : preferredCompanies) {
        if (c.isDataAvailable()) {
          objects.add(new CompanyItem(c.getName(), c.getObjectId()));
        } else {
          for (CompanyItem item : getObjects()) {
            if (HelperUtil.Companion.equals(item.objectId, c.getObjectId())) {
              objects.add(item);
              break;
            }
          }
        }
      }
    }

    // Tokens are redrawn only when the list differs from the last one applied, so setting the same
    // companies again, for example from a binding update, keeps the current tokens. The cache
    // takes the new list after the tokens are rebuilt, and a null list clears the tokens and
    // stores null.
    if (!ListUtil.INSTANCE.equalLists(companyItemsCache, objects)) {
      clear();
      if (objects != null) {
        companyItemsCache = new ArrayList<>();
        for (CompanyItem item : objects) {
          addObject(item);
        }

      }
      companyItemsCache = objects;
    }
  }

  @NonNull
  public List<Company> getCompanies() {
    // Returns Company objects created from object ids only, without data. For a token Acme with id
    // a1 and a typed token Foo with no id, the result holds one company.
    List<CompanyItem> objs = getObjects();
    ArrayList<Company> companies = new ArrayList<>(objs.size());
    for (CompanyItem i : objs) {
      if (i.objectId != null)
        companies.add(Company.createWithoutData(Company.class, i.objectId));
    }

    return companies;
  }





  // A token value: name shows in the token and, through toString, in the dropdown, and objectId is
  // null for free-typed text.
  public static class CompanyItem implements Serializable, Parcelable {

    public String name;
    public String objectId;

    public CompanyItem(String name, String objectId) {
      this.name = name;
      this.objectId = objectId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, name first and then objectId.
     */
    protected CompanyItem(Parcel in) {
      name = in.readString();
      objectId = in.readString();
    }

    public static final Parcelable.Creator<CompanyItem> CREATOR = new Parcelable.Creator<CompanyItem>() {
      @Override
      public CompanyItem createFromParcel(Parcel in) {
        return new CompanyItem(in);
      }

      @Override
      public CompanyItem[] newArray(int size) {
        return new CompanyItem[size];
      }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(name);
      dest.writeString(objectId);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public String toString() {
      return name;
    }

    @Override
    public boolean equals(Object object) {
      // Two items are equal when both name and object id match, as judged by HelperUtil.
      if (object instanceof CompanyItem) {
        CompanyItem item = (CompanyItem)object;
        return HelperUtil.Companion.equals(item.name, this.name) && HelperUtil.Companion.equals(item.objectId, this.objectId);
      } else {
        return false;
      }
    }
  }





  public static class CompanyFilterAdapter extends ArrayAdapter<CompanyItem> {

    /**
     * companies caches the last successful query result; it is null before the first success and
     * after every setLocation.
     */
    private ParseGeoPoint location = null;
    private Filter filter = null;
    private ArrayList<CompanyItem> companies = null;

    public CompanyFilterAdapter(Context ctx) {
      super(ctx, android.R.layout.simple_dropdown_item_1line);
    }

    public void setLocation(ParseGeoPoint location) {
      this.location = location;
      companies = null;
    }

    @Override
    public Filter getFilter() {
      // One filter is created lazily and reused for all filtering.
      if (filter == null)
        filter = new CompanyFilter();
      return filter;
    }


    private class CompanyFilter extends Filter {

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // The fields are copied into locals so that one pass works on a single snapshot even if
        // setLocation runs meanwhile.
        ArrayList<CompanyItem> items = companies;
        ParseGeoPoint loc = location;
        // The query runs only when there is no cache and the location is known; find() blocks, and
        // performFiltering runs on a worker thread.
        if (items == null && loc != null) {
          ParseQuery<Company> q = new ParseQuery<>(Company.class);
          q.whereNear("location", loc);
          q.setLimit(1000);
          try {
            List<Company> results = q.find();
            items = new ArrayList<>(results.size());
            for (Company c : results) {
              items.add(new CompanyItem(c.getName(), c.getObjectId()));
            }
            companies = items;
          } catch (ParseException e) {
            // On failure items stays null and the cache stays empty, so this pass suggests nothing
            // and the next pass retries.
            ErrorHandler.logException(e);
          }
        }

        List<CompanyItem> suggestions = null;

        // With no items (no location or a failed query), suggestions are empty, and a null
        // constraint returns every cached item. Matching is a lowercase substring test, so typing
        // Ac suggests both Acme and Tacos.
        if (items == null) {
          suggestions = new ArrayList<>();
        } else if (constraint != null) {
          String s = constraint.toString().toLowerCase();
          suggestions = new ArrayList<>();
          for (CompanyItem c : items)
            if (c.name.toLowerCase().contains(s))
              suggestions.add(c);
        } else {
          suggestions = items;
        }

        FilterResults filterResults = new FilterResults();
        filterResults.values = suggestions;
        filterResults.count = suggestions.size();
        return filterResults;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread and replaces the adapter contents with this pass's suggestions
        // before notifying the dropdown.
        clear();
        if (results != null && results.count > 0) {
          for (CompanyItem c : (ArrayList<CompanyItem>)results.values) {
            add(c);
          }
        }
        notifyDataSetChanged();
      }
    }

  }

}
