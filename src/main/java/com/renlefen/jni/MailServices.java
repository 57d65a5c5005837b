/*
 * Declares the native mail operations reached through JNI, most of them addressed by account id
 * and often by folder and message id. Queries such as loadFolder, loadMessage, searchMessage and
 * the count calls return data directly as Strings, lists or ints, while sync, delete and
 * send-style calls return void. syncFolderMessage and sendMessage share their names with actions
 * that Callback handles: it pairs syncFolderMessage with a queued operation id and turns
 * sendMessage into a SendMessage event.
 */
package com.renlefen.jni;

import com.renlefen.callback.Callback;
import com.renlefen.util.Parameter;

import java.util.ArrayList;
import java.util.HashMap;

public class MailServices {

    /**
     * Takes a Callback; Callback itself sends no event for the backgroundFetchMail action.
     */
    public static native void startBackgroundFetch(@Parameter("callback") Callback callback);

    public static native ArrayList<String> loadFolder(@Parameter("accountId") String accountId);

    public static native void syncFolder(@Parameter("accountId") String accountId);

    public static native void syncFolderMessage(@Parameter("accountId") String accountId, @Parameter("folderId") String folderId);

    public static native ArrayList<String> loadMessage(@Parameter("accountId") String accountId,
                                                       @Parameter("folderId") String folderId,
                                                       @Parameter("messageId") String messageId,
                                                       @Parameter("loadType") int loadType,
                                                       @Parameter("limit") int limit);


    public static native String loadMessageContent(@Parameter("accountId") String accountId,
                                                   @Parameter("folderId") String folderId,
                                                   @Parameter("messageId") String messageId);

    public static native int changeMessageFlag(@Parameter("accountId") String accountId,
                                               @Parameter("folderId") String folderId,
                                               @Parameter("messageId") String messageId,
                                               @Parameter("FlagType") int flagType,
                                               @Parameter("value") boolean value);

    /**
     * Batch form of changeMessageFlag, taking the same flag type and value with a list of message
     * ids in one call.
     */
    public static native int changeMessagesFlag(@Parameter("accountId") String accountId,
                                                @Parameter("folderId") String folderId,
                                                @Parameter("messageIds") ArrayList<String> messageIds,
                                                @Parameter("FlagType") int flagType,
                                                @Parameter("value") boolean value);

    public static native void deleteMessage(@Parameter("accountId") String accountId,
                                            @Parameter("folderId") String folderId,
                                            @Parameter("messageId") String messageId);

    /**
     * Batch form of deleteMessage, taking a list of message ids.
     */
    public static native void deleteMessages(@Parameter("accountId") String accountId,
                                              @Parameter("folderId") String folderId,
                                              @Parameter("messageIds") ArrayList<String> messageIds);

    /**
     * Unlike the send calls below, saving a draft returns an int.
     */
    public static native int saveDraftMessage(@Parameter("accountId") String accountId,
                                              @Parameter("messageId") String messageId,
                                              @Parameter("message") HashMap message);

    /**
     * Each send-style call takes the message as an untyped HashMap, so its keys are set by what
     * native code reads.
     */
    public static native void sendMessage(@Parameter("accountId") String accountId,
                                          @Parameter("messageId") String messageId,
                                          @Parameter("message") HashMap message);

    public static native void sendMessages(@Parameter("accountId") String accountId,
                                           @Parameter("messageId") String messageId,
                                           @Parameter("message") HashMap message);

    public static native void replyMessage(@Parameter("accountId") String accountId,
                                           @Parameter("messageId") String messageId,
                                           @Parameter("message") HashMap message);

    public static native void forwardMessage(@Parameter("accountId") String accountId,
                                          @Parameter("messageId") String messageId,
                                          @Parameter("message") HashMap message);

    public static native ArrayList<String> searchMessage(@Parameter("accountId") String accountId,
            @Parameter("folderId") String folderId,
            @Parameter("searchString") String searchString,
            @Parameter("searchType") int searchType,
            @Parameter("mailId") String mailId,
            @Parameter("limit") int limit,
            @Parameter("loadMore") boolean loadMore);


    /**
     * Both counts are scoped to one folder of one account and returned as int.
     */
    public static native int getTotalMessageCount(@Parameter("accountId") String accountId, @Parameter("folderId") String folderId);

    public static native int getUnreadMessageCount(@Parameter("accountId") String accountId, @Parameter("folderId") String folderId);

    public static native int updateSearchHistory(@Parameter("accountId") String accountId, @Parameter("value") String value);

    /**
     * Takes no account id, unlike the other update calls here.
     */
    public static native int updateAgreementStatus(String agreementStatus);

    public static native int updateFastReply(@Parameter("accountId") String accountId, @Parameter("replyData") String replyData);

    /**
     * Takes no arguments, so it is not scoped to any one account.
     */
    public static native void cancelLogin();
}
