// Part of the stand-in for the native mail core (libcore_business), which can't be had: attachments.
package stub.core;

import com.renlefen.util.Static;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A message's attachments are the local files its map named. A download copies one into
 * Attachments/<attachmentId>/ under Static.sAppLogPath.
 */
public class AttachmentServices {

    public static ArrayList<String> loadAllAttachmentWithAccount(String accountId) {
        ArrayList<String> l = new ArrayList<>();
        Core.Account a = Core.account(accountId);
        if (a != null) for (List<Core.Msg> f : a.folders.values()) for (Core.Msg m : f) add(l, m);
        return l;
    }

    public static ArrayList<String> loadAttachment(String accountId, String folderId, String messageId) {
        ArrayList<String> l = new ArrayList<>();
        add(l, MailServices.find(accountId, folderId, messageId));
        return l;
    }

    public static ArrayList<String> loadAllAttachments() {
        ArrayList<String> l = new ArrayList<>();
        for (String id : new ArrayList<>(Core.ACCOUNTS.keySet())) l.addAll(loadAllAttachmentWithAccount(id));
        return l;
    }

    /** Answers with description = attachmentId and data = the copy's path; an image also gets generateThumb. */
    public static void downloadAttachment(String accountId, String folderId, String messageId, String attachmentId) {
        Core.Att t = find(accountId, folderId, messageId, attachmentId);
        String path = "";
        if (t != null) {
            File out = new File(Static.sAppLogPath + "Attachments/" + t.id, t.name);
            try {
                out.getParentFile().mkdirs();
                Files.copy(new File(t.source).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                path = t.local = out.getPath();
            } catch (IOException e) {
                LogServices.info("AttachmentServices", "download " + attachmentId + " failed: " + e);
            }
        }
        Core.answer(null, new HashMap<>(Core.map("action", "downloadAttachment", "code", path.isEmpty() ? "-1" : "0",
                "description", Core.str(attachmentId), "data", path)));
        if (Static.checkIsImg(path)) Core.answer(null, "generateThumb", "0", path);
    }

    /** Removes the downloaded copy. */
    public static void cancelDownloadAttachment(String accountId, String folderId, String messageId, String attachmentId) {
        Core.Att t = find(accountId, folderId, messageId, attachmentId);
        if (t != null && !t.local.isEmpty()) new File(t.local).delete();
        if (t != null) t.local = "";
        Core.answer(null, new HashMap<>(Core.map("action", "cancelDownloadAttachment", "code", t == null ? "-1" : "0",
                "description", Core.str(attachmentId), "data", "")));
    }

    /** Deletes the files; downloaded copies among them count as not downloaded. -1 if one was missing. */
    public static int deleteAttachment(ArrayList<String> localPath) {
        int code = 0;
        for (String p : localPath) {
            if (!new File(p).delete()) code = -1;
            for (String id : new ArrayList<>(Core.ACCOUNTS.keySet())) {
                Core.Account a = Core.account(id);
                if (a != null) for (List<Core.Msg> f : a.folders.values())
                    for (Core.Msg m : f) for (Core.Att t : m.atts) if (t.local.equals(p)) t.local = "";
            }
        }
        return code;
    }

    /** Sets and saves the global config "config.AttachmentCleanUpTime". */
    public static int updateAttachmentCleanUpTime(int clean) {
        return SettingServices.putGlobal("config.AttachmentCleanUpTime", String.valueOf(clean));
    }

    private static void add(List<String> l, Core.Msg m) {
        if (m != null) for (Core.Att t : m.atts) l.add(new org.json.JSONObject(t.map()).toString());
    }

    private static Core.Att find(String accountId, String folderId, String messageId, String attachmentId) {
        Core.Msg m = MailServices.find(accountId, folderId, messageId);
        if (m != null) for (Core.Att t : m.atts) if (t.id.equals(attachmentId)) return t;
        return null;
    }
}
