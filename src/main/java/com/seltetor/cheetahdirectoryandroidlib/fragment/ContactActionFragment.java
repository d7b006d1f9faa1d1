/*
 * Turns a tapped contact attribute into an outside action: a call-or-text picker for phones, a
 * mail composer for email, or a social app for social entries. onAttributeClicked reads the row
 * from the adapter field, sorts it by category and calls launchIntent or SocialIntents. Every
 * dialog goes through buildDialog, which keeps at most one tracked dialog in the dialog field.
 * clickSource is set when a row is tapped and cleared when an intent starts or a dialog is
 * cancelled or acknowledged. onListReady must run before clicks have any effect, because it fills
 * the adapter field.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexAttribute;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;
import com.seltetor.cheetahdirectoryandroidlib.utils.ClickAction;

import java.util.ArrayList;
import java.util.List;

import adapters.AttributeAdapter;
import adapters.AttributeItemAdapter;
import app.base.fragment.BaseCheetahListFragment;
import model.AttributeHolder;
import model.ContactAttributeType;
import model.SocialIntents;
import app.launcher.AppUtils;
import state.FragmentState;
import units.DimensionUtil;

public abstract class ContactActionFragment<FT extends FragmentState> extends
		BaseCheetahListFragment<FT> {

	protected enum IntentAction {
		CALL_INTENTS_SMS, CALL_INTENTS_PHONE, CALL_INTENTS_EMAIL
	}

	/**
	 * Filled in onListReady from the list adapter; while it is null, onAttributeClicked returns
	 * without doing anything.
	 */
	protected AttributeAdapter adapter = null;
	protected ClickAction clickSource = null;
	protected AlertDialog dialog = null;
	protected String text = "";
	/**
	 * onListReady replays this row when a dialog is still held; dismissDialog2 resets it to 0 only
	 * when no dialog is held.
	 */
	protected int selectedPosition = 0;
	protected AttributeHolder attributeHolder;

	/**
	 * Builds a labelled list of the model's values and puts it into the caller's builder; a tap
	 * dismisses the tracked dialog and launches the chosen action with the tapped value.
	 */
	protected void showActionPicker(AlertDialog.Builder builder,
			final List<ComplexAttribute> model, final IntentAction action) {

		// Create a set of values to pass an adapter
		CharSequence[] attTypes = AppUtils.getAttributeValues(model);

		// Pair each value with a label derived from its category and type
		List<String[]> displayModel = new ArrayList<>();
		// Index i reads both attTypes and model, so getAttributeValues must return one value per
		// model entry, in the same order.
		for (int i = 0; i < attTypes.length; i++) {
			String[] item = { AppUtils.getTypeLabel(model.get(i).getCategory(), model
					.get(i).getAttributeTypeId()), attTypes[i].toString() };
			displayModel.add(item);
		}

		LayoutInflater inflater = LayoutInflater
				.from(getLifecycleActivity());
		View layout = inflater.inflate(R.layout.pick_action_dialog,
				(ViewGroup) getView().findViewById(R.id.dialog_root), false);
		ListView lv = (ListView) layout.findViewById(R.id.dialog_list);
		// This local adapter only feeds the picker list; the adapter field used by
		// onAttributeClicked is not touched.
		AttributeAdapter adapter = new AttributeAdapter();
		adapter.addAdapter(new AttributeItemAdapter(
				getLifecycleActivity(), R.layout.pick_action_item,
				displayModel));
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Dismiss the parent dialog
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				AttributeAdapter adapter = (AttributeAdapter) parent
						.getAdapter();
				String[] item = (String[]) adapter.getItem(position);
				// item[0] is the display label and item[1] the raw value, as built in the loop
				// above.
				launchIntent(action, item[1]);
			}
		});

		// Set up the dialog
		builder.setView(layout);
	}

	/**
	 * Logs an analytics event and builds the intent for the action; a missing handler app shows
	 * the no-app dialog instead.
	 */
	protected void launchIntent(IntentAction action, String value) {

		Intent builtIntent = null;

		// Nothing to launch from when detached.
		if (getLifecycleActivity() == null)
			return;

		switch (action) {
		case CALL_INTENTS_SMS:
			AnalyticsHelper.logEvent(AnalyticsHelper.EventType.SMS);
			// Hyphens are removed first, so "555-123-4567" becomes "smsto:5551234567".
			builtIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ value.replaceAll("-", "")));
			break;
		case CALL_INTENTS_PHONE:
			AnalyticsHelper.logEvent(AnalyticsHelper.EventType.CALL);
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			builtIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + value));
			break;
		case CALL_INTENTS_EMAIL:
			AnalyticsHelper.logEvent(AnalyticsHelper.EventType.SEND_EMAIL);
			// The address goes in as a one-element array because EXTRA_EMAIL takes a String array.
			builtIntent = new Intent(Intent.ACTION_SEND);
			builtIntent.setType("text/plain");
			builtIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { value });

			break;
		default:
			showNoAppError();
		}

		// either call or catch an error
		try {
			// The activity is checked again just before starting; clickSource is cleared only
			// after startActivity returns without throwing.
			if (getLifecycleActivity() != null) {
				startActivity(builtIntent);
				clickSource = null;
			}
		} catch (ActivityNotFoundException e) {
			showNoAppError();
		}
	}

	/**
	 * A showing dialog is dismissed but stays in the field. A dialog that is not showing is only
	 * dropped from the field. With no dialog, the selected position goes back to 0.
	 */
	protected void dismissDialog2() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			} else {
				dialog = null;
			}
		} else {
			selectedPosition = 0;
		}
	}

	protected boolean isScreenTall(Activity activity) {
		// Compares the screen height against twice a scaled 120-unit block.

		// First find the real data from the device
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);

			int height = dm.heightPixels;
			// The threshold is twice the rounded 2.2 multiple of dpToPx(120); if that returns 360,
			// round(792.0) = 792 and the screen must be taller than 1584 px.
			long testHeight = Math.round(DimensionUtil.dpToPx(120) * 2.2) * 2L;

			return testHeight < height;
		}

		return false;
	}

	/**
	 * Because it goes through buildDialog, this replaces any open picker. Its Ok button clears the
	 * tracked dialog and clickSource.
	 */
	protected void showNoAppError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
		builder.setMessage(getResources().getString(R.string.no_application_to_handle))
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						ContactActionFragment.this.dialog = null;
						clickSource = null;
					}
				});
		buildDialog(builder);
	}

	@SuppressLint("DefaultLocale")
	protected void onAttributeClicked(int position) {
		if (adapter == null)
			return;
		// Rows that are not ComplexAttribute instances, such as headers, are ignored.
		final ComplexAttribute attribute = adapter.getItem(position) instanceof ComplexAttribute ? (ComplexAttribute) adapter
				.getItem(position) : null;

		if (attribute == null)
			return;

		// The category is lowercased with the app's default locale before it is compared with the
		// category keys.
		String category = attribute.getCategory()
				.toLowerCase(DCApplication.defaultLocale);
		clickSource = ClickAction.LIST_CLICK;

		// Phones get a two-option dialog, while email and social entries act at once.
		if (category.equals(ContactAttributeType.AttributeCategory.PHONE.getKey())) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getLifecycleActivity());
			Resources res = getResources();
			String[] optionsPhone = { res.getString(R.string.contact_activity_call),
					res.getString(R.string.contact_activity_text) };
			builder.setTitle(res.getString(R.string.contact_activity_pick_action));
			builder.setItems(optionsPhone,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clickSource = null;
							ContactActionFragment.this.dialog = null;
							// This dialog is the listener parameter and not the field; the field
							// is already cleared above, so the cancel path is not relied on.
							if (dialog != null) {
								dialog.dismiss();
							}
							// which follows the optionsPhone order: 0 is call and 1 is text.
							if (which == 0) {
								launchIntent(IntentAction.CALL_INTENTS_PHONE,
										attribute.getValue());
							} else if (which == 1) {
								launchIntent(IntentAction.CALL_INTENTS_SMS,
										attribute.getValue());
							}
						}
					});
			buildDialog(builder);
		} else if (category.equals(ContactAttributeType.AttributeCategory.EMAIL
				.getKey())) {
			launchIntent(IntentAction.CALL_INTENTS_EMAIL, attribute.getValue());
		} else if (category.equals(ContactAttributeType.AttributeCategory.SOCIAL
				.getKey())) {

			final ContactAttributeType.SocialNetwork network = ContactAttributeType
					.getSocialNetwork(attribute);

			// Social entries whose network cannot be resolved do nothing and log no event.
			if (network != null) {
				AnalyticsHelper.logEventWithValue(
						AnalyticsHelper.EventType.USE_SOCIAL_ATTR,
						network.getName());

				try {
					switch (network) {
					case FACEBOOK:
						SocialIntents.openFacebook(attribute.getValue(),
								getLifecycleActivity());
						break;
					case SKYPE:
						SocialIntents.openSkype(attribute.getValue(),
								getLifecycleActivity());
						break;
					case TWITTER:
						SocialIntents.openTwitter(attribute.getValue(),
								getLifecycleActivity());
						break;
					case LINKEDIN:
						SocialIntents.openLinkedIn(attribute.getValue(),
								getLifecycleActivity());
						break;
					case YAHOO:
						SocialIntents.openYahoo(attribute.getValue(),
								getLifecycleActivity());
						break;
					default:
						break;
					}
				} catch (ActivityNotFoundException e) {
					showNoAppError();
				}
			}
		}
	}

	/**
	 * Must run once the list adapter is set, because clicks read the adapter field.
	 */
	protected void onListReady() {

		this.adapter = (AttributeAdapter) getListAdapter();

		// Re-run the action for the selected attribute if a dialog was open.
		if (dialog != null) {
			// Rebuilds the dialog for the remembered position, for example after the fragment's
			// list is recreated.
			onAttributeClicked(selectedPosition);
		}
	}

	/**
	 * Dismisses any showing tracked dialog first, so a single tracked dialog is on screen at a
	 * time. Cancelling clears clickSource and calls onDialogCancelled.
	 */
	public void buildDialog(AlertDialog.Builder builder) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				clickSource = null;
				ContactActionFragment.this.onDialogCancelled();
			}
		});
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Empty hook for subclasses; it runs after a tracked dialog is cancelled.
	 */
	protected void onDialogCancelled() {

	}

}
