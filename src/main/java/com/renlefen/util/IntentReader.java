/*
 * Reads the sharing-related parts of an Intent: it classifies the action as a share, a mailto or a
 * view, and exposes the text, type, subject, recipient and stream extras. Stream access works the
 * same way across action kinds: VIEW yields the intent data, SEND_MULTIPLE yields the EXTRA_STREAM
 * list (loaded into mStreams and reused), and any other intent yields the single EXTRA_STREAM
 * parcelable.
 */
package com.renlefen.util;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class IntentReader {
    private Intent mIntent;
    /**
     * getStream(int) and getStreamCount fill this lazily from the SEND_MULTIPLE extra; it stays
     * null for other actions.
     */
    private ArrayList<Uri> mStreams;
    private IntentReader(Intent intent) {
        this.mIntent = intent;
    }
    public static IntentReader from(Intent intent){
        return new IntentReader(intent);
    }
    public boolean isShareIntent(){
        String action = mIntent.getAction();
        return Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action);
    }
    public boolean isMailIntent(){
        String action = mIntent.getAction();
        String scheme = mIntent.getScheme();
        return Intent.ACTION_SENDTO.equals(action) && "mailto".equals(scheme);
    }
    public boolean isViewIntent(){
        return Intent.ACTION_VIEW.equals(mIntent.getAction());
    }
    public boolean isSingleShare(){
        return Intent.ACTION_SEND.equals(mIntent.getAction());
    }
    public boolean isMultipleShare(){
        return Intent.ACTION_SEND_MULTIPLE.equals(mIntent.getAction());
    }
    public CharSequence getText(){
        return mIntent.getCharSequenceExtra(Intent.EXTRA_TEXT);
    }
    public String getType(){
        return mIntent.getType();
    }
    public Uri getStream(){
        return mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
    }
    /**
     * For VIEW the index is ignored and the data Uri is returned. Otherwise an index goes to the
     * list when there is one, under the list's own bounds check, and without a list only index 0
     * is served; e.g. a SEND intent asked for index 1 throws with "Stream items available: 1".
     */
    public Uri getStream(int index){
        if (isViewIntent()) {
            return mIntent.getData();
        } else if (mStreams == null && isMultipleShare()){
            mStreams = mIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        if (mStreams != null){
            return mStreams.get(index);
        }
        if (index == 0) {
            return mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        throw new IndexOutOfBoundsException("Stream items available: " + getStreamCount() + " index requested: " + index);
    }
    public int getStreamCount(){
        if (isViewIntent()) {
            return mIntent.getData() != null ? 1 : 0;
        } else if (mStreams == null && isMultipleShare()){
            mStreams = mIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }
        // Without a list, one stream is counted whenever the EXTRA_STREAM key is present, even if
        // its value is null.
        return mStreams != null ? mStreams.size() : mIntent.hasExtra(Intent.EXTRA_STREAM) ? 1 : 0;
    }
    public String[] getEmailTo(){
        return mIntent.getStringArrayExtra(Intent.EXTRA_EMAIL);
    }
    public String[] getEmailCc(){
        return mIntent.getStringArrayExtra(Intent.EXTRA_CC);
    }
    public String[] getEmailBcc(){
        return mIntent.getStringArrayExtra(Intent.EXTRA_BCC);
    }
    public String  getSubject(){
        return mIntent.getStringExtra(Intent.EXTRA_SUBJECT);
    }
}
