/*
 * Employer's main screen. It supplies the tab fragments, injects the menu handler, starts a
 * background refresh of the logged-in employer's job data, and checks in-app billing for a
 * leftover one-time job-offer purchase. Billing runs as a chain of callbacks: setup, then the
 * inventory query, then consumption of any pending purchase. The billing helper is kept until
 * onDestroy disposes of it.
 */
package net.teldelix.hireme.employer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.data.NotLoggedInException;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.billing.IabHelper;
import net.teldelix.hireme.util.billing.IabResult;
import net.teldelix.hireme.util.billing.Inventory;
import net.teldelix.hireme.util.billing.MyBillingHelper;
import net.teldelix.hireme.util.billing.Purchase;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.ui.ChatsFragment;
import net.teldelix.hireme.util.ui.FullScreenFragment;
import net.teldelix.hireme.util.ui.MainActivity;
import net.teldelix.hireme.util.ui.MainMenuHandler;

public class EmployerMainActivity extends MainActivity {
	private static final String TAG = "EmployerMainActivity";
	
	private MyBillingHelper billingHelper;

	@Inject
	MainMenuHandler mainMenuHandler;

	@NonNull
	@Override
	protected FullScreenFragment[] createFragments() {
		// The two string literals differ, so this test is always false and the four-fragment array
		// with EmployerRatingFragment is returned.
		if ("std".equals("partnerflavor")) {
			/* No ratings in this flavor */
			return new FullScreenFragment[] {
					new JobOffersFragment(),
					new FavoritesFragment(),
					new ChatsFragment()
			};
		} else {
			return new FullScreenFragment[] {
					new JobOffersFragment(),
					new FavoritesFragment(),
					new ChatsFragment(),
					new EmployerRatingFragment()
			};
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");

		super.onCreate(savedInstanceState);

		((App) getApplication()).getComponent().getComponentController().getEmployerComponent().inject
				(this);

		// Skips the data refresh and billing check if the activity is already finishing after
		// super.onCreate.
		if (!isFinishing()) {
			/* Update the user's jobs */
			try {
				Employer.Companion.getCurrentEmployer().updateJobDataInBackground();
			} catch (NotLoggedInException | NullPointerException e) {
				ErrorHandler.logException(e);
			}

			checkForUnconsumedItems();
		}
	}

	/**
	 * Checks whether the user has payed for a JobOffer but not used it to
	 * create a new JobOffer.
	 */
	private void checkForUnconsumedItems() {
		// Kept in a field so onDestroy can dispose of it after the asynchronous calls.
		billingHelper = new MyBillingHelper(this);
		MyLog.d(TAG, "checking for unconsumed items...");

		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					MyLog.e(TAG, "Problem setting up in-app billing: " + result);
				} else {
					// Hooray, IAB is fully set up. Now, let's get an inventory
					// of stuff we own.
					MyLog.d(TAG, "IAB setup successful. Querying inventory.");

					billingHelper.queryInventoryAsync(
							new IabHelper.QueryInventoryFinishedListener() {
								@Override
								public void onQueryInventoryFinished(IabResult result,
																	 Inventory inv) {
									if (result.isFailure()) {
										MyLog.e(TAG, "Failed to query inventory: " + result);
									} else {
										MyLog.d(TAG, "Query inventory was successful.");
										// Only the one-time job-offer product is checked. An owned
										// purchase here means it was paid for but not yet
										// consumed.
										Purchase offerPurchase = inv.getPurchase
												("joboffer_onetime");
										if (offerPurchase != null) {
											MyLog.d(TAG, "There was a pending offer. " +
													"Consuming it.");
											// A null listener means nothing here reacts when the
											// consumption finishes.
											billingHelper
													.consumeJobOfferPurchaseAsync
															(offerPurchase,
																	null);
										}
									}
								}
							});
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null when onCreate skipped the billing check or a previous destroy already cleared it.
		if (billingHelper != null) {
			try {
				billingHelper.dispose();
			} catch (IllegalArgumentException e) {
				ErrorHandler.logException(e);
			}
			billingHelper = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The menu handler gets the first chance. Only items it does not handle fall through to
		// the default behaviour.
		return mainMenuHandler.handleMainMenuEmployer(this, item)
				? true : super.onOptionsItemSelected(item);
	}
}
