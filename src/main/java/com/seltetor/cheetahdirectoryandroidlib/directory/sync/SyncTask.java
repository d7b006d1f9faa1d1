/*
 * Contract for a sync step whose execute may throw CheetahException.
 */
package com.seltetor.cheetahdirectoryandroidlib.directory.sync;

import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;

public interface SyncTask {
    void execute() throws CheetahException;
}
