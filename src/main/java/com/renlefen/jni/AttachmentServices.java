/*
 * Declares native attachment operations: listing attachments per account, per message or overall,
 * starting and cancelling downloads keyed by account, folder, message and attachment id, deleting
 * local files by path, and setting the cleanup time.
 */
package com.renlefen.jni;

import com.renlefen.util.Parameter;

import java.util.ArrayList;

public class AttachmentServices {

    public static native ArrayList<String> loadAllAttachmentWithAccount(
            @Parameter("accountId") String accountId);

    public static native ArrayList<String> loadAttachment(@Parameter("accountId") String accountId,
            @Parameter("folderId") String folderId,
            @Parameter("messageId") String messageId);

    public static native ArrayList<String> loadAllAttachments();

    public static native void downloadAttachment(@Parameter("accountId") String accountId,
            @Parameter("folderId") String folderId,
            @Parameter("messageId") String messageId,
            @Parameter("attachmentId") String attachmentId);


    public static native void cancelDownloadAttachment(
            @Parameter("accountId") String accountId,
            @Parameter("folderId") String folderId,
            @Parameter("messageId") String messageId,
            @Parameter("attachmentId") String attachmentId);

    /**
     * Takes a list of local paths, so several files can be removed in one call.
     */
    public static native int deleteAttachment(@Parameter("localPath") ArrayList<String> localPath);

    public static native int updateAttachmentCleanUpTime(@Parameter("cleanTime") int cleanTime);

}
