/*
 * Collects string keys, action names, file-extension suffixes, storage path segments and a few
 * numeric values as static constants, with no methods and no mutable state. Action names are plain
 * strings, and `String.equals` compares them case-sensitively. Several fields share one value, so
 * they compare equal and name the same action. The three arrays reuse the action fields, so each
 * element is the same string as its field. Path segments end in "/" so they can be joined by
 * simple concatenation.
 */
package com.renlefen.util;

@SuppressWarnings("ALL")
public class Constant {
    public static final String CALLBACK_PARAM = "callback";
    public static final String NOTIFICATION_NAME = "com.acmesoft.corebusiness.callback";
    public static final String ACTION = "action";
    public static final String CODE = "code";
    public static final String RN_OPERATIONID = "key";

    /**
     * Result codes are strings, not ints: "-1" marks an error and "0" normal, so compare them with
     * equals rather than numerically.
     */
    public static final String ERROR_CODE = "-1";
    public static final String NORMAL_CODE = "0";
    public static final String ATTACHMENT_ID = "attachmentId";
    public static final String IS_OPEN_STARTUP_PAGE = "is_OPEN_STARTUP_PAGE";
    public static final String EMAIL_SHAREDPREFERENCES = "email_sharedPreferences";
    public static final String MESSAGE = "message";
    public static final String ACTION_ADD_CALENDAR_EVENT = "addCalendarEvent";
    public static final String ACTION_CHANGE_CALENDAR_EVENT = "changeCalendarEvent";
    /**
     * Same value as ACTION_CHANGE_MESSAGES_FLAG below, so both fields name one action; editing
     * only one of them makes them diverge.
     */
    public static final String ACTION_CHANGE_MESSAGESFLAG = "changeMessagesFlag";
    /**
     * Same value as ACTION_CHANGE_MESSAGEFLAG below; it differs from the line above only by the
     * missing "s".
     */
    public static final String ACTION_CHANGE_MESSAGE_FLAG = "changeMessageFlag";
    public static final String ACTION_CHANGE_MESSAGEFLAG = "changeMessageFlag";
    public static final String ACTION_CHANGE_MESSAGES_FLAG = "changeMessagesFlag";
    public static final String ACTION_AUTO_LOGIN = "autoLogin";
    public static final String ACTION_LOGIN = "login";
    /**
     * Differs from ACTION_WRITE_EMAIL ("SendMessage") only in the case of the first letter, so
     * String.equals treats them as two separate actions.
     */
    public static final String ACTION_SEND="sendMessage";
    public static final String ACTION_SAVE_CONFIG = "saveConfig";
    public static final String ACTION_UPDATE_ACCOUNT = "updateAccount";
    public static final String ACTION_LOAD_FOLDER_CONTENT = "loadFolderContent";
    public static final String ACTION_UPDATE_SYNCTIME="updateSyncTime";
    public static final String ACTION_UPDATE_AGREEMENT_STATUS = "updateAgreementStatus";

    public static final String ACTION_UPDATE_MAILSIGN="updateMailSign";
    public static final String ACTION_DOWNLOAD_ATTACHMENT = "downloadAttachment";
    public static final String ACTION_DOWNLOAD_INLINE_ATTACHMENT = "downloadInlineAttachment";
    public static final String ACTION_DELETE_MESSAGE = "deleteMessage";
    public static final String ACTION_DELETE_MESSAGES="deleteMessages";
    public static final String ACTION_RESPONSE_MEETING_STATUS = "responseMeetingStatus";

    public static final String ACTION_SAVE_DRAFT_MESSAGE= "saveDraftMessage";
    public static final String ACTION_PING = "ping";
    public static final String ACTION_GET_DOWNLOAD_STATUS = "getDownloadStatus";
    public static final String ACTION_F_BACKGROUND_FETCH_MAIL = "backgroundFetchMail";

    public static final String ACTION_SYNC_FOLDER = "syncFolder";
    public static final String ACTION_SYNC_FOLDER_MSG = "syncFolderMessage";
    public static final String ACTION_SYNC_MATCH_REMOTE_CONTACTS = "matchRemoteContacts";
    public static final String ACTION_UPDATE_NICKNAME = "updateNickname";
    public static final String ACTION_UPDATE_SEARCH_HISTORY = "updateSearchHistory";
    public static final String ACTION_UPDATE_FASTREPLY = "updateFastReply";

    public static final String ACTION_UPDATE_ATTACHMENT_CLEANUPTIME= "updateAttachmentCleanUpTime";
    /**
     * The capital "S" keeps this distinct from ACTION_SEND under case-sensitive comparison.
     */
    public static final String ACTION_WRITE_EMAIL = "SendMessage";
    public static final String ACTION_OPEN_WRITE_EMAIL_WITH_FILE = "openWriteEmailWithFileNotification";
    public static final String RN_EVENTNAME = "lister";
    public static final String RN_SCALE_CHANGE_EVENT = "onScaleChange";
    public static final String INIT_PARAM = "initPath";
    public static final String INIT_LOG_PARAM = "initLogPath";
    public static final String ACTIVITY_PARAM = "activity";
    public static final String RNBRIDGE_PARAM = "rnBridge";
    public static final String SHARED_PREFERENCES_NAME = "renleFenSharedPreferences";
    public static final String EMAIL_STARTUP_ACTION = "email_startup_action";
    public static final String ACTION_FIRST_EMAIL_MESSAGE = "firstEmailMsg";
    public static final String ACTION_ANDROID_FIRST_EMAIL_MSG = "androidFirstEmailMsg";
    public static final String ACTION_ANDROID_ONSTART_REFRESH_EMAIL = "androidOnStartRefreshEmail";
    public static final String ACTION_SHARE_ZIP_LOG = "shareLogToOthers";
    public static final String KEY_EVENT = "KeyEvent";

    // action
    public static final String ACTION_DELETE_ACCOUNT = "deleteAccount";
    public static final String ACTION_DELETE_CALENDAR_EVENT = "deleteCalendarEvent";
    public static final String ACTION_SYNC_MSG_CONTENT = "syncMessageContent";
    public static final String ACTION_SYNC_MSG_CONTENT_MORE = "syncMessageContentMore";
    public static final String ACTION_SYNC_MSG_CONTENT_EMAIL_CELL = "EmailCell";

    public static final String ACTION_SYNC_CALENDAR_EVENT= "syncCalendarEventList";


    public static final String ACTION_DELETE_ATTACHMENT = "deleteAttachment";
    public static final String ACTION_SYNC_LOCAL_CHANGES = "syncLocalChanges";
    public static final String ACTION_SYNC_CALENDAR_DID_FINISHED_NOTIFICATION = "syncCalendarDidFinishedNotification";
    public static final String ACTION_AUTO_DISCOVER_DID_FINISHED_NOTIFICATION = "autoDiscoverDidFinishedNotification";
    public static final String ACTION_AUTO_DISCOVER = "autoDiscover";

    public static final String ACTION_PUSH_SERVER = "handlePushInfo";





    public static final String ACTION_THUMB = "generateThumb";
    public static final String DISPLAY_FILE_PATH = "displayFilePath";
    public static final String FILE_TYPE= "type";

    /**
     * Reuses the action fields, so the entries are exactly "downloadAttachment", "ping" and
     * "syncFolderMessage". Membership goes by string value, so any other field with an equal value
     * also matches.
     */
    public static final String[] REPEAT_NOTIFICATION_ARR = {ACTION_DOWNLOAD_ATTACHMENT,ACTION_PING,ACTION_SYNC_FOLDER_MSG};
    /**
     * Groups the three actions "login", "autoLogin" and "updateAccount" by value.
     */
    public static final String[] SET_DEVICEINFO_ARR = {ACTION_LOGIN,ACTION_AUTO_LOGIN,ACTION_UPDATE_ACCOUNT};


    /**
     * Thirteen actions. ACTION_CHANGE_MESSAGE_FLAG and ACTION_CHANGE_MESSAGES_FLAG share their
     * values with ACTION_CHANGE_MESSAGEFLAG and ACTION_CHANGE_MESSAGESFLAG, so those aliases match
     * too. Every referenced field is declared above this line, because a static initialiser may
     * not read a later field by its simple name.
     */
    public static final String[] RETURN_CODE_ARR = {ACTION_SAVE_CONFIG,ACTION_UPDATE_NICKNAME,ACTION_UPDATE_SYNCTIME,
            ACTION_UPDATE_MAILSIGN,ACTION_DELETE_ACCOUNT,ACTION_DELETE_ATTACHMENT,ACTION_UPDATE_ATTACHMENT_CLEANUPTIME,
            ACTION_UPDATE_SEARCH_HISTORY,ACTION_UPDATE_FASTREPLY,ACTION_CHANGE_MESSAGE_FLAG,ACTION_CHANGE_MESSAGES_FLAG,
            ACTION_SAVE_DRAFT_MESSAGE, ACTION_UPDATE_AGREEMENT_STATUS};

    /**
     * Suffixes include the leading dot and are lower case. A case-sensitive endsWith check on a
     * name like "photo.JPG" therefore does not match JPG.
     */
    public static final String AMR = ".amr";
    public static final String WMA = ".wma";
    public static final String _3GP = ".3gp";
    public static final String MP4 = ".mp4";
    public static final String RMVB = ".rmvb";
    public static final String AVI = ".avi";
    public static final String MKV = ".mkv";
    public static final String OGM = ".ogm";
    public static final String FLV = ".flv";
    public static final String PIC = ".pic";
    public static final String JPEG = ".jpeg";
    public static final String JPG = ".jpg";
    public static final String PNG = ".png";
    public static final String GIF = ".gif";
    public static final String PDF = ".pdf";
    public static final String DOC = ".doc";
    /**
     * For example, "report.docx".endsWith(DOC) is false, while "report.docx".contains(DOC) is
     * true. Only a suffix check keeps the two types apart.
     */
    public static final String DOCX = ".docx";
    public static final String PPT = ".ppt";
    public static final String PPTX = ".pptx";
    public static final String XLS = ".xls";
    public static final String XLSX = ".xlsx";
    public static final String TXT = ".txt";

    /**
     * Unlike the segments below, this value has no trailing slash, so a separator has to be
     * inserted before appending one of them.
     */
    public static final String PATH_SANGFOR_RENLEFEN = "acmesoft/RenleFen";
    public static final String FILE_PROVIDER_AUTHORITIES = "com.renlefen.hearing.provider";
    /**
     * Segments end in "/" so they can be concatenated directly, e.g. PATH_SDCARD + PATH_LOG gives
     * "RenleFen/Log/".
     */
    public static final String PATH_SDCARD = "RenleFen/";
    public static final String PATH_DATABASE = "Database/";
    public static final String PATH_XLOG = "xLog/";
    public static final String OPEN_IMAGE = "securityEmailOpenImage";
    public static final String PATH_CRASH = "Crash/";
    public static final String PATH_ATTACHMENTS = "Attachments/";
    public static final String PATH_FEED_BACK = "FeedBack/";
    public static final String PATH_CONFIG = "Config/";
    public static final String PATH_SANDBOX_ATTACHMENTS = "SandboxAttachments/";
    public static final String PATH_LOG = "Log/";
    public static final String IS_FIRST_OPEN_APP = "isFirstOpenApp";
    /**
     * These are boxed Integer rather than int, so they are not compile-time constants and cannot
     * serve as switch case labels.
     */
    public static final Integer RN_OPERATIONID_INDEX = 0;
    public static final Integer RN_EVENTNAME_INDEX = 1;

    /**
     * This is the literal value of the Android platform's
     * Settings.ACTION_APPLICATION_DETAILS_SETTINGS intent action, which opens the system details
     * screen for an app.
     */
    public static final String EMAIL_Settings_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    public static final int LOG_LENGTH = 4000;

    public static final String RECENT_IMG = "recentImg";
    public static final String IMG_PATH = "path";
    public static final String IMG_FIRST_PATH= "pathFirst";
    public static final String IMG_THUMB_PATH= "pathThumb";
    public static final String IMG_SIZE = "size";
    public static final String IMG_NUM = "number";

    public static final int RECENT_IMG_NUM = 100;
    public static final String THUMB_SUFFIX = ".thumb";
    public static final int MIN_SIZE = 1024;
    public static final int THUMB_WIDTH = 100;
    public static final int THUMB_HEIGHT = 100;

    public static final String OPERATION_ID = "operationId";

    public static final String MAP = "map";
    /**
     * The key string is "config.AgreementStatus" whatever the field name suggests. Lookups go by
     * that value.
     */
    public static final String KEY_IS_FIRST = "config.AgreementStatus";

    /**
     * Flag values are strings, with "true" stored as "0" and "false" as "1", the reverse of the
     * usual 0/1 reading. Compare against these fields rather than parsing a number or boolean.
     */
    public static final String IS_FIRST_TRUE = "0";
    public static final String IS_FIRST_FALSE = "1";

    public static final String OPPO_IS_FIRST_SEND_MSG = "oppoIsFirstSendMsg";
    public static final String SP_IS_FIRST = "isFirst";

    public static final String DESCRIPTION= "description";
    public static final String DATA= "data";
    /**
     * These alias the RN index fields, so KEYCODE_DELETE is 0 and KEYCODE_SPACE is 1. Changing
     * either index also changes the matching key code, and like the indexes these are boxed
     * Integers.
     */
    public final static Integer KEYCODE_DELETE = RN_OPERATIONID_INDEX;
    public final static Integer KEYCODE_SPACE = RN_EVENTNAME_INDEX;

    public static final String TRIGGER_TYPE = "triggerType";
}
