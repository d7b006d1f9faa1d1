/*
 * Base for one step of a wizard screen: it wires a next button to onNextClicked and manages a
 * progress dialog and an info dialog. Four flags survive configuration changes:
 * packNonConfigurationData writes them and loadNonConfigurationData reads them back. restoreState
 * then runs setupViews, which calls setupListeners for the step's own wiring. progressPending
 * outlives the dialog itself. onStop hides the dialog but keeps the flag, and onStart's
 * restoreProgress shows it again.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;

import app.base.fragment.BaseCheetahFragment;
import app.launcher.AppUtils;
import listeners.InfoDialogCallbacks;
import state.NonConfigurationState;
import app.ui.DetailScreenView;

public abstract class WizardStepFragment extends
		BaseCheetahFragment<NonConfigurationState> implements
		View.OnClickListener, InfoDialogCallbacks {

	protected DetailScreenView controller2;
	protected Button nextButton;
	protected boolean progressPending = false;
	protected DialogFragment infoDialog;
	protected boolean infoShown = false;
	protected boolean autoAdvance = false;
	protected String pendingText;

	@Override
	protected void loadNonConfigurationData(NonConfigurationState data) {
		super.loadNonConfigurationData(data);
		// These four fields mirror packNonConfigurationData; a new retained field must be added in
		// both places.
		this.infoShown = data.infoShown;
		this.progressPending = data.progressPending;
		this.autoAdvance = data.autoAdvance;
		this.pendingText = data.pendingText;
	}

	/**
	 * Runs once the retained state is restored and the view exists, then lets the subclass wire
	 * its own listeners.
	 */
	@Override
	protected void restoreState(NonConfigurationState retainedState) {
		super.restoreState(retainedState);
		setupViews(retainedState);
	}

	protected void setupViews(NonConfigurationState ins) {
		try {
			// The cast failure is rethrown with the activity's name in its message.
			controller2 = (DetailScreenView) controller;
		} catch (ClassCastException e) {
			throw new ClassCastException(getLifecycleActivity().toString() + " IRegFragmentController");
		}
		this.nextButton = (Button) getView().findViewById(R.id.bt_next);
		this.nextButton.setOnClickListener(this);
		// The next button starts in the disabled colour; steps change it in their own code.
		this.nextButton.setTextColor(DCApplication.getColorResource(R.color.disabled_button));

		hideKeyboardOnTouch(getView().findViewById(R.id.container));
		setupListeners(ins);
	}

	/**
	 * Hook for the steps' own views and listeners; called at the end of setupViews.
	 */
	protected void setupListeners(NonConfigurationState state) {
	}

	@Override
	protected NonConfigurationState packNonConfigurationData() {
		NonConfigurationState retval = super.packNonConfigurationData();

		retval.autoAdvance = this.autoAdvance;
		retval.progressPending = this.progressPending;
		retval.infoShown = this.infoShown;
		retval.pendingText = this.pendingText;

		return retval;
	}

	protected abstract void onNextClicked();

	protected void onExtraCleanup() {

	}

	public void restoreProgress() {
		if (progressPending) {
			showProgressDialog();
		}
	}

	/**
	 * Recursively gives every view that is not an EditText a touch listener that hides the
	 * keyboard, so tapping outside a text box closes it.
	 */
	public void hideKeyboardOnTouch(View v) {
		// Set up touch listener for non-text box views to hide keyboard.

		if (v == null)
			return;

		if (!(v instanceof EditText)) {

			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					AppUtils.hideKeyboard(getLifecycleActivity());
					// Returning false leaves the touch unconsumed, so clicks and scrolling still
					// work.
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (v instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {

				View innerView = ((ViewGroup) v).getChildAt(i);

				hideKeyboardOnTouch(innerView);
			}
		}
	}

	/**
	 * Sets infoShown for the retained state and adds a non-cancelable dialog fragment under the
	 * tag "infoDialog".
	 */
	protected void showInfoDialog(boolean actionRequested,
			CharSequence infoDialogMessage) {
		this.infoShown = true;
		this.infoDialog = DCApplication.getInstance2().createDialogFragment(
				infoDialogMessage.toString(), actionRequested);
		this.infoDialog.setCancelable(false);

		FragmentManager manager = getParentFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this.infoDialog, "infoDialog");
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state.
		ft.commitAllowingStateLoss();
	}

	public void showProgressDialog() {

		// The flag is set before the activity checks, so a skipped show is still replayed later by
		// restoreProgress.
		this.progressPending = true;

		Activity a = getLifecycleActivity();

		if (a == null || a.isFinishing())
			return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (a.isDestroyed())
				return;
		}

		// No new dialog is built while pDialog exists, so repeated calls do not stack dialogs.
		if (pDialog == null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getLifecycleActivity());
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.progress_dialog, null);
			TextView progressMessageView = (TextView) view
					.findViewById(R.id.loading_msg);

			int messageId = getProgressMessageId();
			progressMessageView.setText(messageId);
			builder.setView(view);
			pDialog = builder.create();
			pDialog.show();
		}
	}

	protected abstract int getProgressMessageId();

	@Override
	public void onClick(View view) {
		onNextClicked();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The button is looked up again because onStop clears the field.
		this.nextButton = (Button) getView().findViewById(R.id.bt_next);
		this.nextButton.setOnClickListener(this);
		restoreProgress();
	}

	@Override
	public void onStop() {
		super.onStop();

		if (this.nextButton != null) {
			this.nextButton.setOnClickListener(null);
			this.nextButton = null;
		}

		hideProgressDialog(true);
	}

	/**
	 * With bKeepPending true, only the dialog goes, and the next onStart shows it again; false
	 * also clears the pending flag.
	 */
	public void hideProgressDialog(boolean bKeepPending) {
		if (getLifecycleActivity() != null) {
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		}

		if (!bKeepPending) {
			this.progressPending = false;
		}
	}

}
