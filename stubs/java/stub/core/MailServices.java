// Part of the stand-in for the native mail core (libcore_business), which can't be had: its mail.
package stub.core;

import com.renlefen.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Mail kept in memory per account and folder (ids "Inbox", "Sent", "Drafts", "Trash"). A message map
 * reads "to", "cc", "bcc" (lists or comma strings), "subject", "content" and "attachments" (local
 * paths). Mail sent to an account kept here lands unread in its Inbox and is announced as
 * firstEmailMsg with data "from=A, subject=S, messageId=ID;;": RNBridge.parseEmailMessage drops the
 * last two characters of the trimmed messageId token.
 */
public class MailServices {

    private static final int FLAG_READ = 0, FLAG_FLAGGED = 1;
    private static final int LOAD_NEWER = 1;
    private static final int SEARCH_FROM = 1, SEARCH_TO = 2, SEARCH_SUBJECT = 3, SEARCH_CONTENT = 4;

    /** Answers with the unread count over every account's Inbox. */
    public static void startBackgroundFetch(Callback callback) {
        int n = 0;
        synchronized (Core.ACCOUNTS) {
            for (Core.Account a : Core.ACCOUNTS.values()) n += unread(a.folders.get("Inbox"));
        }
        Core.answer(callback, "startBackgroundFetch", "0", n);
    }

    public static ArrayList<String> loadFolder(String accountId) {
        ArrayList<String> l = new ArrayList<>();
        Core.Account a = Core.account(accountId);
        if (a != null) for (String f : a.folders.keySet()) l.add(folderJson(a, f));
        return l;
    }

    public static void syncFolder(String accountId) {
        Core.answer(null, "syncFolder", Core.account(accountId) == null ? "-1" : "0", loadFolder(accountId));
    }

    /** Answers with the folder's JSON (total and unread). */
    public static void syncFolderMessage(String accountId, String folderId) {
        Core.Account a = Core.account(accountId);
        boolean ok = folder(accountId, folderId) != null;
        Core.answer(null, "syncFolderMessage", ok ? "0" : "-1", ok ? folderJson(a, folderId) : "");
    }

    /**
     * Newest first, at most limit (all when limit <= 0): older than messageId, or newer with
     * loadType 1; an empty messageId starts at the newest.
     */
    public static ArrayList<String> loadMessage(String accountId, String folderId, String messageId, int loadType, int limit) {
        ArrayList<String> l = new ArrayList<>();
        List<Core.Msg> f = folder(accountId, folderId);
        long ref = Core.num(messageId, 0);
        for (int i = f == null ? -1 : f.size() - 1; i >= 0 && (limit <= 0 || l.size() < limit); i--) {
            long id = Long.parseLong(f.get(i).id);
            if (ref == 0 || (loadType == LOAD_NEWER ? id > ref : id < ref)) l.add(f.get(i).json(false));
        }
        return l;
    }

    /** The whole message with content and attachments, or "{}". */
    public static String loadMessageContent(String accountId, String folderId, String messageId) {
        Core.Msg m = find(accountId, folderId, messageId);
        return m == null ? "{}" : m.json(true);
    }

    /** FlagType 0 is read, 1 flagged. */
    public static int changeMessageFlag(String accountId, String folderId, String messageId, int flagType, boolean value) {
        return changeMessagesFlag(accountId, folderId, new ArrayList<>(Collections.singletonList(messageId)), flagType, value);
    }

    public static int changeMessagesFlag(String accountId, String folderId, ArrayList<String> messageIds, int flagType, boolean value) {
        if (flagType != FLAG_READ && flagType != FLAG_FLAGGED) return -1;
        int code = 0;
        for (String id : messageIds) {
            Core.Msg m = find(accountId, folderId, id);
            if (m == null) code = -1;
            else if (flagType == FLAG_READ) m.read = value;
            else m.flagged = value;
        }
        return code;
    }

    public static void deleteMessage(String accountId, String folderId, String messageId) {
        answer("deleteMessage", delete(accountId, folderId, Collections.singletonList(messageId)));
    }

    public static void deleteMessages(String accountId, String folderId, ArrayList<String> messageIds) {
        answer("deleteMessages", delete(accountId, folderId, messageIds));
    }

    /** Moves to Trash, or from Trash removes; answers with how many, "-1" when some were not found. */
    private static HashMap<String, Object> delete(String accountId, String folderId, List<String> ids) {
        Core.Account a = Core.account(accountId);
        int n = 0;
        for (String id : ids) {
            Core.Msg m = find(accountId, folderId, id);
            if (m == null) continue;
            a.folders.get(m.folder).remove(m);
            if (!"Trash".equals(m.folder)) {
                m.folder = "Trash";
                add(a, m);
            }
            n++;
        }
        return new HashMap<>(Core.map("code", n == ids.size() && n > 0 ? "0" : "-1", "data", n));
    }

    /** Saves to Drafts, replacing the draft messageId when there is one. */
    public static int saveDraftMessage(String accountId, String messageId, HashMap<String, Object> message) {
        Core.Account a = Core.account(accountId);
        Core.Msg m = a == null ? null : compose(a, message, "Drafts");
        if (m == null) return -1;
        Core.Msg old = find(accountId, "Drafts", messageId);
        if (old != null) {
            m.id = old.id;
            a.folders.get("Drafts").set(a.folders.get("Drafts").indexOf(old), m);
        } else add(a, m);
        return 0;
    }

    /** Sends the message map, or with no map the draft messageId; a sent draft leaves Drafts. */
    public static void sendMessage(String accountId, String messageId, HashMap<String, Object> message) {
        Core.Account a = Core.account(accountId);
        Core.Msg draft = find(accountId, "Drafts", messageId);
        Core.Msg m = a == null ? null : message != null ? compose(a, message, "Sent") : draft;
        String id = send(a, m);
        if (id != null && draft != null) a.folders.get("Drafts").remove(draft);
        Core.answer(null, "sendMessage", id == null ? "-1" : "0", id);
    }

    /** Sends one message per recipient; answers with the sent ids. */
    public static void sendMessages(String accountId, String messageId, HashMap<String, Object> message) {
        Core.Account a = Core.account(accountId);
        Core.Msg m = a == null || message == null ? null : compose(a, message, "Sent");
        ArrayList<String> ids = new ArrayList<>();
        List<String> all = m == null ? Collections.emptyList() : recipients(m);
        for (String r : all) {
            Core.Msg one = m.copy(a.id(), "Sent");
            one.to = Collections.singletonList(r);
            one.cc = one.bcc = Collections.emptyList();
            ids.add(send(a, one));
        }
        Core.answer(null, "sendMessages", all.isEmpty() || ids.contains(null) ? "-1" : "0", ids);
    }

    /** Replies to messageId: recipient defaults to its sender, subject to "Re: " + its subject. */
    public static void replyMessage(String accountId, String messageId, HashMap<String, Object> message) {
        Core.Msg orig = find(accountId, null, messageId);
        Core.Msg m = orig == null || message == null ? null : compose(Core.account(accountId), message, "Sent");
        if (m != null && m.to.isEmpty()) m.to = Collections.singletonList(orig.from);
        if (m != null && m.subject.isEmpty()) m.subject = "Re: " + orig.subject;
        String id = send(Core.account(accountId), m);
        Core.answer(null, "replyMessage", id == null ? "-1" : "0", id);
    }

    /** Forwards messageId with its attachments; subject defaults to "Fw: ", content to its content. */
    public static void forwardMessage(String accountId, String messageId, HashMap<String, Object> message) {
        Core.Msg orig = find(accountId, null, messageId);
        Core.Msg m = orig == null || message == null ? null : compose(Core.account(accountId), message, "Sent");
        if (m != null) {
            if (m.subject.isEmpty()) m.subject = "Fw: " + orig.subject;
            if (m.content.isEmpty()) m.content = orig.content;
            for (Core.Att t : orig.atts) m.atts.add(new Core.Att(m, t.source));
        }
        String id = send(Core.account(accountId), m);
        Core.answer(null, "forwardMessage", id == null ? "-1" : "0", id);
    }

    /**
     * searchType 0 any field, 1 sender, 2 recipients, 3 subject, 4 content; an empty folderId
     * searches every folder. Newest first; with loadMore, only mail older than mailId.
     */
    public static ArrayList<String> searchMessage(String accountId, String folderId, String searchString, int searchType,
                                                  String mailId, int limit, boolean loadMore) {
        Core.Account a = Core.account(accountId);
        List<Core.Msg> pool = new ArrayList<>();
        if (a != null) for (List<Core.Msg> f : a.folders.values()) for (Core.Msg m : f)
            if (Core.str(folderId).isEmpty() || m.folder.equals(folderId)) pool.add(m);
        pool.sort((x, y) -> Long.compare(Long.parseLong(y.id), Long.parseLong(x.id)));
        long ref = loadMore ? Core.num(mailId, 0) : 0;
        ArrayList<String> l = new ArrayList<>();
        for (Core.Msg m : pool) {
            if (limit > 0 && l.size() >= limit) break;
            if (ref != 0 && Long.parseLong(m.id) >= ref) continue;
            String s = searchString;
            boolean hit = searchType == SEARCH_FROM ? Core.has(m.from, s)
                    : searchType == SEARCH_TO ? Core.has(m.to + " " + m.cc, s)
                    : searchType == SEARCH_SUBJECT ? Core.has(m.subject, s)
                    : searchType == SEARCH_CONTENT ? Core.has(m.content, s)
                    : Core.has(m.from + " " + m.to + " " + m.cc + " " + m.subject + " " + m.content, s);
            if (hit) l.add(m.json(false));
        }
        return l;
    }

    public static int getTotalMessageCount(String accountId, String folderId) {
        List<Core.Msg> f = folder(accountId, folderId);
        return f == null ? -1 : f.size();
    }

    public static int getUnreadMessageCount(String accountId, String folderId) {
        List<Core.Msg> f = folder(accountId, folderId);
        return f == null ? -1 : unread(f);
    }

    /** Keeps the last ten distinct searches, newest first, as the account's "searchHistory". */
    public static int updateSearchHistory(String accountId, String value) {
        Core.Account a = Core.account(accountId);
        if (a == null) return -1;
        List<String> h = new ArrayList<>(Core.list(a.info.get("searchHistory")));
        h.remove(value);
        h.add(0, value);
        a.info.put("searchHistory", new ArrayList<>(h.subList(0, Math.min(10, h.size()))));
        return 0;
    }

    /** Sets and saves the global config "config.AgreementStatus" that MidServices.checkFirst reads. */
    public static int updateAgreementStatus(String agreementStatus) {
        return SettingServices.putGlobal("config.AgreementStatus", agreementStatus);
    }

    public static int updateFastReply(String accountId, String replyData) {
        Core.Account a = Core.account(accountId);
        if (a == null) return -1;
        a.info.put("fastReply", replyData);
        return 0;
    }

    public static void cancelLogin() {
        AccountServices.cancelLogin();
    }

    static List<Core.Msg> folder(String accountId, String folderId) {
        Core.Account a = Core.account(accountId);
        return a == null || folderId == null ? null : a.folders.get(folderId);
    }

    /** The message in the folder, or in any folder when folderId is null. */
    static Core.Msg find(String accountId, String folderId, String messageId) {
        Core.Account a = Core.account(accountId);
        if (a == null) return null;
        for (List<Core.Msg> f : a.folders.values())
            for (Core.Msg m : f)
                if (m.id.equals(messageId) && (folderId == null || m.folder.equals(folderId))) return m;
        return null;
    }

    private static String folderJson(Core.Account a, String f) {
        List<Core.Msg> l = a.folders.get(f);
        return new org.json.JSONObject(Core.map("folderId", f, "name", f, "accountId", a.id(),
                "total", l.size(), "unread", unread(l))).toString();
    }

    private static int unread(List<Core.Msg> f) {
        int n = 0;
        for (Core.Msg m : f) if (!m.read) n++;
        return n;
    }

    private static List<String> recipients(Core.Msg m) {
        List<String> l = new ArrayList<>(m.to);
        l.addAll(m.cc);
        l.addAll(m.bcc);
        return l;
    }

    /** A message from the map, or null when a named attachment is no local file. */
    private static Core.Msg compose(Core.Account a, HashMap<String, Object> map, String folder) {
        Core.Msg m = new Core.Msg();
        m.id = Core.newId();
        m.account = a.id();
        m.folder = folder;
        m.from = a.id();
        m.read = true;
        m.to = Core.list(map.get("to"));
        m.cc = Core.list(map.get("cc"));
        m.bcc = Core.list(map.get("bcc"));
        m.subject = Core.str(map.get("subject"));
        m.content = Core.str(map.get("content"));
        for (String p : Core.list(map.get("attachments"))) {
            if (!new File(p).isFile()) return null;
            m.atts.add(new Core.Att(m, p));
        }
        return m;
    }

    /** Adds to the account's folder; the mail's addresses become contacts again. */
    private static void add(Core.Account a, Core.Msg m) {
        List<Core.Msg> f = a.folders.get(m.folder);
        f.add(m);
        f.sort((x, y) -> Long.compare(Long.parseLong(x.id), Long.parseLong(y.id)));
        a.hidden.remove(m.from.toLowerCase());
        for (String r : recipients(m)) a.hidden.remove(r.toLowerCase());
    }

    /** Puts m in Sent and a copy unread in each kept recipient's Inbox; returns m's id, or null. */
    private static String send(Core.Account a, Core.Msg m) {
        if (a == null || m == null || recipients(m).isEmpty()) return null;
        m.folder = "Sent";
        m.read = true;
        m.date = System.currentTimeMillis();
        add(a, m);
        for (String r : recipients(m)) {
            Core.Account b = Core.account(r);
            if (b == null) continue;
            Core.Msg c = m.copy(b.id(), "Inbox");
            c.read = false;
            add(b, c);
            Core.answer(null, new HashMap<>(Core.map("action", "firstEmailMsg", "code", "0", "accountId", b.id(),
                    "data", "from=" + m.from + ", subject=" + m.subject + ", messageId=" + c.id + ";;")));
        }
        return m.id;
    }

    private static void answer(String action, HashMap<String, Object> r) {
        r.put("action", action);
        Core.answer(null, r);
    }
}
