package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the X5 document reader (no X5 core here): shows a text file's text, or the
 * file's name and size for the other document types.
 */
public class TbsReaderView extends FrameLayout {
    private static final List<String> TYPES =
            Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt");
    private final TextView mText;

    public interface ReaderCallback {
        void onCallBackAction(Integer action, Object arg, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mText = new TextView(context);
        mText.setMovementMethod(new ScrollingMovementMethod());
        addView(mText);
    }

    /** True for the document types this view shows; ext has no dot. */
    public boolean preOpen(String ext, boolean download) {
        return TYPES.contains(ext.toLowerCase(Locale.ROOT));
    }

    /** Shows the file named by "filePath". */
    public void openFile(Bundle args) {
        File f = new File(args.getString("filePath"));
        String text;
        try {
            text = f.getName().toLowerCase(Locale.ROOT).endsWith(".txt")
                    ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
                    : f.getName() + " (" + f.length() + " bytes)";
        } catch (IOException e) {
            text = f.getName() + ": " + e;
        }
        mText.setText(text);
    }

    public void onStop() {
        mText.setText(null);
    }
}
