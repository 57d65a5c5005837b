/*
 * Text view for file names that drops everything after the last "-" and keeps the extension. When
 * the rest of the name is longer than left_length plus right_length, it keeps that many leading
 * and trailing characters around "...". With left 3 and right 2, "abcdefgh-123.pdf" becomes
 * "abc...gh.pdf". The lengths are XML attributes, so text set before they are read is formatted
 * again once they are known.
 */
package com.renlefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.renlefen.R;

public class TextViewDot extends AppCompatTextView {
    private static final String TEMPLATE = "...";
    private int mLeftLen;
    private int mRightLen;
    // The text as last given, so a text set by the super constructor is shortened again once the
    // lengths are read.
    private CharSequence mRawText;

    public TextViewDot(Context context) {
        super(context);
    }

    public TextViewDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.text_view_dot_attr);
        // Both lengths default to 0. With both at 0, any non-empty name collapses to "..." plus the
        // suffix.
        mLeftLen = a.getInt(R.styleable.text_view_dot_attr_left_length, 0);
        mRightLen = a.getInt(R.styleable.text_view_dot_attr_right_length, 0);
        a.recycle();
        // The one-argument setText goes through the override below, so the text is shortened again
        // with the lengths just read.
        setText(mRawText);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        mRawText = text;
        String raw = text.toString();

        int final_index = raw.lastIndexOf(".");
        String suffix;
        if (final_index < 0) {
            suffix = "";
        } else {
            suffix = raw.substring(final_index);
            raw = raw.substring(0, final_index);
        }
        int mid_index = raw.lastIndexOf("-");
        // Because mid_index must be above 0, a "-" at position 0 does not count as a separator and
        // the whole name is kept.
        String prefix = mid_index > 0 ? raw.substring(0, mid_index) : raw;

        String text_str = prefix + suffix;
        // The strict > keeps both substrings in range: prefix is longer than mLeftLen + mRightLen,
        // so the two cuts never overlap.
        if (prefix.length() > mLeftLen + mRightLen) {
            // 文本过长
            String prefix_left = prefix.substring(0, mLeftLen);
            String prefix_right = prefix.substring(prefix.length() - mRightLen);
            text_str = prefix_left + TEMPLATE + prefix_right + suffix;
        }
        super.setText(text_str, type);
    }
}
