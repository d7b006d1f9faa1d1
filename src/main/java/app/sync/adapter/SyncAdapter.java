/*
 * Entry point that the Android sync framework runs on its own thread. It reads the upload and
 * initialize flags, logs the run with a masked account name and hands the work to a fresh
 * SyncHelper. Any failure is logged and reported to Crashlytics instead of propagating to the
 * framework.
 */
package app.sync.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.sync.SyncHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.launcher.AppLog;

import java.util.regex.Pattern;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	private static final String logTag = AppLog.makeTag(SyncAdapter.class);
	private static final Pattern emailPattern = Pattern.compile("(.).*?(.?)@");

	private final Context context;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		this.context = context;

		DCApplication.getInstance2().getSyncStartedAction();
		DCApplication.getInstance2().getSyncFinishedAction();
		DCApplication.getInstance2().getSyncStepFinishedAction();
		DCApplication.getInstance2().getSyncErrorAction();
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

		// Both flags default to false when the extras omit them.
		final boolean uploadOnly = extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, false);
		final boolean initialize = extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false);

		// masks the account name before it is logged
		final String shortName = emailPattern.matcher(account.name).replaceAll("$1...$2@");

		AppLog.log(logTag, "Beginning sync for account " + shortName + ", uploadOnly=" + uploadOnly + " initialize=" + initialize);

		try {
			new   SyncHelper(context).performSync2(syncResult, account, extras, getContext());
		} catch (Throwable e) {
			Log.e(logTag, e.toString());
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}

	}

}
