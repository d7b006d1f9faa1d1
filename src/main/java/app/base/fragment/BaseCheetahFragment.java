/*
 * Extends the fragment base so that, once the retained state is restored, the session contact id
 * and token are read from the host, onDataReady runs and the subclass's loadData is called, with
 * directory errors reported and logged rather than thrown.
 */
package app.base.fragment;

import android.util.Log;
import android.view.KeyEvent;

import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;
import com.seltetor.cheetahdirectoryandroidlib.utils.AnalyticsHelper;

import state.FragmentState;

public abstract class BaseCheetahFragment<FT extends FragmentState> extends CheetahFragment<FT> {

    protected Long contactId;
    protected String authToken;

    @Override
    protected void restoreState(FT retainedState) {
        // Called from onActivityCreated, so controller is set; the session values are read before
        // onDataReady and loadData so both can use them.
        super.restoreState(retainedState);
        contactId = controller.getSessionContactId();
        authToken = controller.getToken();
        onDataReady();
        loadDataSafely();
    }

    /**
     * A DCDirectoryException is reported to analytics and logged, not rethrown, so the fragment
     * stays up; a null message is reported as "fill directory".
     */
    protected void loadDataSafely() {
        try {
            loadData();
        } catch (DCDirectoryException e) {
            String message = "fill directory";
            if (e.getMessage() != null) {
                message = e.getMessage();
            }
            AnalyticsHelper.reportError("BaseCheetahFragment", message, e);
            Log.e("BaseCheetahFragment", "Failed to load ListFragment with data", e);
        }
    }

    protected void loadData() throws DCDirectoryException {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
