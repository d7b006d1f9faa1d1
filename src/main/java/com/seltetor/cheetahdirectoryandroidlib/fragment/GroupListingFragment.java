/*
 * Shows the group listing screen using ClientMapRoute's loading and view code unchanged. Its own
 * work is in onResume: it reloads the list only when no sync is running, and it does the reload on
 * the activity's UI thread.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltetor.cheetahdirectoryandroidlib.directory.DCDirectoryException;

import state.FragmentType;

import status.SyncStatusFlags;

public class GroupListingFragment extends ClientMapRoute {
    /**
     * groupName is used only as the title, passed through createTitleArguments.
     */
    public static GroupListingFragment newInstance(String groupName) {
        GroupListingFragment fragment = new GroupListingFragment();

        Bundle args = createTitleArguments(groupName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void loadData() throws DCDirectoryException {
        super.loadData();
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.GroupListing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();


        // During a sync this resume does not reload. A later resume reloads once SyncStatusFlags
        // no longer reports syncing.
        if (SyncStatusFlags.isSyncing()) {
            Log.d("GroupListingActivity", "Synchronization in progress, keeping progress dialog alive");
            return;
        }

        Log.d("GroupListingActivity", "Synchronization stats available from DB, closing progress dialog");

        // loadData runs on the activity's UI thread. A DCDirectoryException is only logged, not
        // rethrown.
        this.getLifecycleActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GroupListingFragment.this.loadData();
                } catch (DCDirectoryException e) {
                    Log.e("GroupListingActivity", e.getMessage());
                }
            }
        });
    }

    /**
     * Always returns true, with no check of any group.
     */
    @Override
    protected boolean ensureGroupLoaded() throws DCDirectoryException {
        return true;
    }
}
