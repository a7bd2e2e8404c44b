/*
 * Sends a message text for one job offer through a Parse cloud function. onCreate injects the main
 * menu handler and reads the job offer id from the starting intent. sendMessage shows a progress
 * fragment and calls the function with the id and the text. On success it shows how many messages
 * were sent and closes the activity.
 */
package net.teldelix.hireme.employer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseCloud;

import java.util.HashMap;

import javax.inject.Inject;

import net.teldelix.hireme.App;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.MyLog;
import net.teldelix.hireme.util.error.LegacyCleverFunctionCallback;
import net.teldelix.hireme.util.ui.MainMenuHandler;
import net.teldelix.hireme.util.ui.ProgressFragment;

public class SendMessageActivity extends AppCompatActivity {

	private static final String TAG = "SendMessageActivity";
	public static final String KEY_JOB_OFFER_ID = "jobOfferID";

	/**
	 * Null when the starting intent has no such extra; it is passed to the cloud function as it
	 * is.
	 */
	private String jobOfferID = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyLog.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// After the layout is set, the employer component injects mainMenuHandler, which
		// onOptionsItemSelected depends on.
		setContentView(R.layout.activity_send_message);
		((App) getApplication()).getComponent().getComponentController().getEmployerComponent()
				.inject(this);

		Intent startedIntent = getIntent();
		jobOfferID = startedIntent.getStringExtra(KEY_JOB_OFFER_ID);
	}

	public void sendMessage(View view) {
		ProgressFragment.show(getFragmentManager());
		HashMap<String, Object> arguments = new HashMap<>();
		arguments.put(CLOUD_ARG_JOB_OFFER_ID, jobOfferID);
		arguments.put(CLOUD_ARG_MESSAGE_TEXT, ((TextView) findViewById(R.id.message))
				.getText().toString());
		ParseCloud
			.callFunctionInBackground(CLOUD_FUNCTION_SEND_MESSAGE_TO_BOOKED,
					arguments,
					new LegacyCleverFunctionCallback<Integer>(
							this, R.string.error_send_message) {
						@Override
						public void doneNoError(Integer sendMessages) {
							Toast.makeText(
								getActivity(),
								getString(R.string.success_message_send, sendMessages),
								Toast.LENGTH_SHORT).show();
							dismissProgressFragment();
							finish();
						}
					});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// The shared employer main menu gets the first chance at every item; only items it doesn't
		// handle fall through here, where home closes the activity.
		if (!mainMenuHandler.handleMainMenuEmployer(this, item)) {
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return handled;
	}

	private static final String CLOUD_FUNCTION_SEND_MESSAGE_TO_BOOKED = "sendMailToBooked";
	private static final String CLOUD_ARG_JOB_OFFER_ID = "jobOfferID";
	private static final String CLOUD_ARG_MESSAGE_TEXT = "messageText";

    @Inject
    MainMenuHandler mainMenuHandler;

}
