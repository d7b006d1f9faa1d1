// Stand-in for com.filestack.FileLink (Filestack Java SDK, not on Maven Central): a stored file,
// named by its handle. getFile() gives the stand-in store's copy of it (for a stand-in file server).
package com.filestack;

import java.io.File;

public class FileLink {
    private final String handle;
    private final File file;

    FileLink(String handle, File file) {
        this.handle = handle;
        this.file = file;
    }

    public String getHandle() {
        return handle;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "FileLink{handle='" + handle + "'}";
    }
}
