/*
 * Shows the companies the current employee is coupled to, and lets the user add one by redeeming a
 * coupon code. onCreate puts a CouponAdapter into a RefreshableListView and starts the first load.
 * The adapter's refresh fetches the list in the background and replaces its contents. The menu
 * action opens RedeemCouponDialogFragment, which sends the typed code to the redeemCoupon cloud
 * function and passes the outcome to a callback that the activity sets to refresh the list.
 */
package net.teldelix.hireme.employee;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.CouponRedemption;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback;
import net.teldelix.hireme.util.ui.EnterDataDialogFragment;
import net.teldelix.hireme.util.ui.ProgressFragment;
import net.teldelix.hireme.util.ui.RefreshableListView;

public class CoupledCompaniesActivity extends AppCompatActivity {

	private RefreshableListView companiesList;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		companiesList = new RefreshableListView(this);
		setContentView(companiesList);

		companiesList.setEmptyText(R.string.empty_coupled_companies_list);
		companiesList.setAdapter(new CouponAdapter(this));

		// Starts the initial fetch; the adapter stays empty until its refresh callback fills it.
		companiesList.refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu_coupled_companies, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		boolean handled = false;

		if(item.getItemId() == R.id.action_redeem_coupon) {
			RedeemCouponDialogFragment d = new RedeemCouponDialogFragment();
			// The callback is assigned before show(), so it is already in place when the submit
			// button starts the cloud call.
			d.afterCouponRedemption = new LegacyCleverFunctionCallback<CouponRedemption>(this, R.string.error_coupon_redemption) {

				@Override
				public void doneNoError(CouponRedemption couponRedemption) {
                    CoupledCompaniesActivity.this.companiesList.refresh();
                }

			};
			d.show(getFragmentManager(), "RedeemCouponDialog");
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	public static class RedeemCouponDialogFragment extends EnterDataDialogFragment<EditText> {

		/**
		 * Stays null unless the creator sets it; onSubmitClick checks for null, so without a
		 * callback the result is dropped but the dialog still closes.
		 */
		private FunctionCallback<CouponRedemption> afterCouponRedemption;

		@Override
		@StringRes
		protected int getTitleResource() {
			return R.string.dialog_title_redeem_coupon;
		}

		@Override
		@StringRes
		protected int getPositiveButtonLabelResource() {
			return R.string.action_redeem_coupon;
		}

		@Override
		@LayoutRes
		protected int getViewResource() {
			return R.layout.coupon_edit_text;
		}

		@Override
		protected void onSubmitClick(@NonNull EditText rootView) {
			ProgressFragment.show(getActivity());

			// The cloud function receives one argument named coupon, holding the text exactly as
			// typed, without trimming.
			HashMap<String, Object> arguments = new HashMap<>();
			arguments.put("coupon", rootView.getText().toString());

            ParseCloud.callFunctionInBackground("redeemCoupon", arguments,
                    new FunctionCallback<Map<String, Object>>() {

                        @Override
                        public void done(Map<String, Object> object, ParseException e) {
                            // The progress indicator is removed first, so it goes away whether the
                            // call succeeded or failed.
                            ProgressFragment.dismiss(getActivity());

                            if (afterCouponRedemption != null) {
                                // On success the raw result map is wrapped in a CouponRedemption;
                                // on failure the callback gets null together with the
                                // ParseException.
                                afterCouponRedemption.done(e == null ? new CouponRedemption(object) : null, e);
                            }

                            dismiss();
                        }

                    });
		}

	}

	private static class CouponAdapter extends ArrayAdapter<Employee.CoupledCompany> implements RefreshableListView.RefreshableAdapter {

		private static final int LAYOUT_ID = android.R.layout.two_line_list_item;


		public CouponAdapter(@NonNull Context ctx) {
			super(ctx, android.R.layout.two_line_list_item);
		}

		@Override
		@NonNull
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View listItemView = convertView;
			// A recycled row is reused as it is; only when none is offered is a new two-line row
			// inflated, without attaching it to the parent.
			if(convertView == null) {
				listItemView = inflater.inflate(LAYOUT_ID, parent, false);
			}

			TextView lineOneView = (TextView) listItemView.findViewById(android.R.id.text1);
			TextView lineTwoView = (TextView) listItemView.findViewById(android.R.id.text2);

			Employee.CoupledCompany c = getItem(position);

			// A null item leaves both lines untouched. Otherwise line two shows the coupon code
			// when the coupling came from a coupon, and a fixed text for coupling through a
			// company.
			if(c != null) {
				lineOneView.setText(c.getCompany().getName());
				if(c.getViaCoupon() != null) {
					lineTwoView.setText(getContext().getString(R.string.company_coupled_via_coupon, c.getViaCoupon().getCode()));
				} else {
					lineTwoView.setText(R.string.company_coupled_via_company);
				}

			}

			return listItemView;
		}

		@Override
		public void refresh() {
            try {
                Employee.Companion.getCurrentEmployee().getCoupledCompaniesInBackground(new LegacyCleverFunctionCallback<List<Employee.CoupledCompany>>((Activity) getContext(), R.string.error_fetch_coupled_companies) {

                    @Override
                    public void doneNoError(List<Employee.CoupledCompany> coupledCompanies) {
                        // Clearing before adding replaces the data, so a refresh that fetches
                        // three companies each time keeps three rows instead of growing to six,
                        // then nine.
                        clear();
                        addAll(coupledCompanies);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void doneWithError(@NonNull Exception e) {
                        // After the superclass handles the error, the adapter still sends a change
                        // notice, so its observers hear back even though the data is unchanged.
                        super.doneWithError(e);

                        notifyDataSetChanged();
                    }
                });
            } catch (NotLoggedInException|NullPointerException e) {
                ErrorHandler.logException(e);
                notifyDataSetChanged();
            }
		}
	}
}
