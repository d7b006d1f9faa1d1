// Stand-in for com.filestack.Client (Filestack Java SDK, not on Maven Central). upload() stores a
// real copy of the data in a local store (system property "filestack.store.dir", else
// <tmp>/filestack-store), under <container>/<handle>, and gives back its FileLink.
package com.filestack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Client {
    public Client(Config config) {
    }

    public FileLink upload(InputStream input, int size, boolean intelligent, StorageOptions options) throws IOException {
        if (input == null)
            throw new IOException("No file to upload");
        String container = options != null && options.getContainer() != null ? options.getContainer() : "default";
        File dir = new File(System.getProperty("filestack.store.dir",
                new File(System.getProperty("java.io.tmpdir"), "filestack-store").getPath()), container);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("Cannot create " + dir);
        String handle = UUID.randomUUID().toString().replace("-", "");
        File target = new File(dir, handle);
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
        return new FileLink(handle, target);
    }
}
