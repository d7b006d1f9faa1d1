// Stand-in for com.filestack.android.FilestackPicker (Filestack Android SDK, not on Maven Central).
// launch() opens the system's file chooser for the configured MIME types (only the device source
// exists here); canReadResult/getSelectedFiles read its answer back in onActivityResult.
package com.filestack.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.filestack.Config;
import com.filestack.StorageOptions;

import java.util.ArrayList;
import java.util.List;

public class FilestackPicker {
    static final int REQUEST_FILE_SELECT = 0x4653;

    private final List<String> mimeTypes;
    private final boolean multiple;

    private FilestackPicker(List<String> mimeTypes, boolean multiple) {
        this.mimeTypes = mimeTypes;
        this.multiple = multiple;
    }

    public void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
        if (mimeTypes.size() > 1)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        activity.startActivityForResult(intent, REQUEST_FILE_SELECT);
    }

    public static boolean canReadResult(int requestCode, int resultCode) {
        return requestCode == REQUEST_FILE_SELECT && resultCode == Activity.RESULT_OK;
    }

    public static List<Selection> getSelectedFiles(Intent data) {
        List<Selection> selections = new ArrayList<>();
        if (data == null)
            return selections;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++)
                selections.add(toSelection(clip.getItemAt(i).getUri(), data.getType()));
        } else if (data.getData() != null) {
            selections.add(toSelection(data.getData(), data.getType()));
        }
        return selections;
    }

    private static Selection toSelection(Uri uri, String mimeType) {
        // The size is always 0 and the name is the URI's last path segment, whereas Filestack's
        // picker reports the file's real size and name.
        return new Selection(uri, 0, mimeType, uri.getLastPathSegment());
    }

    public static class Builder {
        private final List<String> mimeTypes = new ArrayList<>();
        private boolean multiple = true;

        public Builder config(Config config) {
            return this;
        }

        public Builder storageOptions(StorageOptions options) {
            return this;
        }

        /**
         * Ignored: nothing is uploaded after picking, unlike Filestack's picker, which uploads the
         * selection itself when this is on.
         */
        public Builder autoUploadEnabled(boolean enabled) {
            return this;
        }

        public Builder sources(List<String> sources) {
            return this;
        }

        public Builder mimeTypes(List<String> types) {
            mimeTypes.clear();
            mimeTypes.addAll(types);
            return this;
        }

        public Builder multipleFilesSelectionEnabled(boolean enabled) {
            multiple = enabled;
            return this;
        }

        public Builder displayVersionInformation(boolean display) {
            return this;
        }

        public FilestackPicker build() {
            if (mimeTypes.isEmpty())
                mimeTypes.add("*/*");
            return new FilestackPicker(mimeTypes, multiple);
        }
    }
}
