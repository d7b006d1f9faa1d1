/*
 * Extends the list fragment base so that, after the retained state is restored, the session
 * contact id and token are taken from the host and the subclass's loadData runs. Directory errors
 * are reported and logged rather than thrown. buildArguments hands the same session values on in a
 * bundle.
 */
package app.base.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;

import state.FragmentState;

public abstract class BaseCheetahListFragment<FT extends FragmentState> extends ActionBarFragment<FT> {
    protected Long contactId;
    protected String authToken;

    /**
     * Catches only DCDirectoryException; a null message is reported as "fill directory".
     */
    protected void loadDataSafely() {
        try {
            loadData();
        } catch (DCDirectoryException e) {
            String message = "fill directory";
            if (e.getMessage() != null) {
                message = e.getMessage();
            }
            AnalyticsHelper.reportError(BaseCheetahListFragment.class.getSimpleName(), message, e);
            Log.e(BaseCheetahListFragment.class.getSimpleName(), "Failed to load ListFragment with data", e);
        }
    }

    @Override
    protected void restoreState(FT retainedState) {
        super.restoreState(retainedState);
        contactId = controller.getSessionContactId();
        authToken = controller.getToken();
        onDataReady();
        loadDataSafely();
    }

    protected void loadData() throws DCDirectoryException {

    }

    /**
     * Needs contactId to be set by restoreState first, since putLong unboxes the Long.
     */
    public Bundle buildArguments() {
        Bundle args = new Bundle();
        args.putLong("myContactId", contactId);
        args.putString("token", authToken);
        return args;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
