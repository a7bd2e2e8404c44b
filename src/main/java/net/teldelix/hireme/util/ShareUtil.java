/*
 * Builds a share chooser whose base target is an email-type intent, then adds other apps that
 * accept plain-text sends as extra chooser entries. Those apps are found by asking the
 * PackageManager for ACTION_SEND handlers of text/plain. Each app is sorted into a preferred list
 * or a low-priority list by substrings of its package name.
 */
package net.teldelix.hireme.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
	private static final String TAG = "ShareUtil";

	public static Intent getShareIntent(String body, String subject, String chooseText, PackageManager pm) {
		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.setType("message/rfc822");

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(emailIntent, chooseText);

		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<>();
		List<LabeledIntent> intentListLowPriority = new ArrayList<>();
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;

			// Packages whose name contains "android.email" get no entry of their own; their name
			// is set as the package of the email intent instead, and if several match, the last
			// one wins.
			if (packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
			} else {
				Intent shareIntent = new Intent();
				shareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, body);
				// Matching is by substring and checked in this order. For example, any package
				// name containing "whatsapp" lands in the preferred list as plain text, while one
				// containing "android.gm" also gets the subject and an email MIME type.
				if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("whatsapp")) {
					shareIntent.setType("text/plain");
					intentList.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(pm), ri.icon));
				} else if (packageName.contains("android.gm")) {
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					shareIntent.setType("message/rfc822");
					intentList.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(pm), ri.icon));
				} else {
					shareIntent.setType("text/plain");
					intentListLowPriority.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(pm), ri.icon));
				}
			}
		}

		// low priority targets go after the preferred ones
		intentList.addAll(intentList.size(), intentListLowPriority);

		LabeledIntent[] extraIntents =  intentList.toArray( new LabeledIntent[ intentList.size() ]);
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

		return openInChooser;
	}
}
