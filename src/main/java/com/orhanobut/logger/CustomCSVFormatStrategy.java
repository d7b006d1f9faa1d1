package com.orhanobut.logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's log file: every log line is appended as CSV (time, level, tag, message) to
 * {@link #PATH}/{@link #FILE}, written on a background thread. The file is what "share log" sends.
 */
public class CustomCSVFormatStrategy implements FormatStrategy {

    /** Folder of the log file; set by the app at start-up, empty before. */
    public static String PATH = "";
    public static final String FILE = "logs.csv";

    private static final String[] LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public void log(int priority, String tag, String message) {
        final String level = priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : String.valueOf(priority);
        final String line = dateFormat.format(new Date()) + "," + level + "," + csv(tag) + "," + csv(message) + "\n";
        final String folder = PATH;
        if (folder == null || folder.isEmpty())
            return;
        writer.execute(() -> append(folder, line));
    }

    private static String csv(String value) {
        if (value == null)
            return "";
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    private static void append(String folder, String line) {
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs())
            return;
        try (Writer w = new FileWriter(new File(dir, FILE), true)) {
            w.write(line);
        } catch (IOException ignored) {
            // A log line that cannot be written is dropped; logging must not break the app.
        }
    }
}
