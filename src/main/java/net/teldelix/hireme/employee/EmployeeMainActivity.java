/*
 * Main screen for employees. It supplies the tab fragments to MainActivity and injects employee
 * and mainMenuHandler once the activity survives super.onCreate. It routes menu items and asks the
 * employee to update job data each time the screen resumes. It keeps the JobOffersFragment so that
 * permission results can be forwarded to it.
 */
package net.teldelix.hireme.employee;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employee;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.ErrorHandler;
import net.teldelix.hireme.util.ui.ChatsFragment;
import net.teldelix.hireme.util.ui.FullScreenFragment;
import net.teldelix.hireme.util.ui.MainActivity;
import net.teldelix.hireme.util.ui.MainMenuHandler;

public class EmployeeMainActivity extends MainActivity {

	public static final String TAG = "EmployeeMainActivity";

	@Inject @Nullable Employee employee;

	private JobOffersFragment jobOffersFragment;

	@Inject MainMenuHandler mainMenuHandler;

	@Override
	@NonNull
	protected FullScreenFragment[] createFragments () {
		jobOffersFragment = new JobOffersFragment();
		// The two string literals never match, so the four-fragment array that includes
		// EmployeeRatingFragment is the one returned.
		if ("std".equals("examplecorp")) {
			return new FullScreenFragment[] { jobOffersFragment, new ApplicationsFragment(), new ChatsFragment()};
		} else {
			return new FullScreenFragment[] { jobOffersFragment, new ApplicationsFragment(), new ChatsFragment(), new EmployeeRatingFragment()};
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		MyLog.v(TAG, "onCreate()");

		super.onCreate(savedInstanceState);
		// Injection is skipped if super.onCreate has already finished the activity, which leaves
		// the injected fields null.
		if (!isFinishing()) {
			((App) getApplication()).getComponent().getComponentController().getEmployeeComponent().inject(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		boolean handled = true;

		// handled starts as true, so both this branch and the job-preferences branch report the
		// item as consumed; only the last branch asks the superclass.
		if(mainMenuHandler.handleMainMenuEmployee(this, item)) {
			// The main menu handler has handled this event.
		} else if(item.getItemId() == R.id.action_job_preferences) {
			Intent intent = new Intent(this, JobPreferencesActivity.class);
			startActivity(intent);
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();

		// employee may be null, whether it was injected as null or injection was skipped; the
		// resulting NullPointerException is logged instead of crashing the activity.
		try {
			employee.updateJobDataInBackground();
		} catch (NullPointerException e) {
			ErrorHandler.logException(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MyLog.d(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		MyLog.d(TAG, "onStop");

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.d(TAG, "onDestroy");

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the job offers fragment receives permission results; until createFragments runs the
		// field is null and the results are dropped.
		if (jobOffersFragment != null) {
			jobOffersFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
