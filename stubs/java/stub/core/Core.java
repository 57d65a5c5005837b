// Part of the stand-in for the native mail core (libcore_business), which can't be had: its shared
// state (accounts with their mail and calendars, kept in memory) and its answers.
package stub.core;

import com.renlefen.bean.DeviceInfo;
import com.renlefen.callback.Callback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared state and answers of the core stand-in. */
public class Core {

    /** The one background thread that runs every answer, in call order. */
    private static final ExecutorService BG = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "core-stand-in");
        t.setDaemon(true);
        return t;
    });

    /** Accounts by id (the lower-cased mail address). */
    static final Map<String, Account> ACCOUNTS = Collections.synchronizedMap(new LinkedHashMap<>());
    static volatile Callback sNotify;
    static volatile DeviceInfo sDevice;
    private static long sLastId;

    /** An account: its settingInfo and later updates, folders, hidden contacts and calendars. */
    static class Account {
        final HashMap<String, Object> info = new HashMap<>();
        final LinkedHashMap<String, List<Msg>> folders = new LinkedHashMap<>();
        final Set<String> hidden = new HashSet<>();
        final Map<String, LinkedHashMap<String, HashMap<String, Object>>> calendars = new HashMap<>();

        Account(String id) {
            info.put("accountId", id);
            for (String f : new String[]{"Inbox", "Sent", "Drafts", "Trash"}) folders.put(f, new ArrayList<>());
        }

        String id() {
            return (String) info.get("accountId");
        }

        String json() {
            HashMap<String, Object> m = new HashMap<>(info);
            m.remove("password");
            m.put("folders", new ArrayList<>(folders.keySet()));
            return new JSONObject(m).toString();
        }
    }

    /** A mail message; ids are numbers counting up across the process. */
    static class Msg {
        String id, account, folder, from, subject, content;
        List<String> to, cc, bcc;
        long date = System.currentTimeMillis();
        boolean read, flagged;
        final List<Att> atts = new ArrayList<>();

        Msg copy(String newAccount, String newFolder) {
            Msg m = new Msg();
            m.id = newId();
            m.account = newAccount;
            m.folder = newFolder;
            m.from = from;
            m.subject = subject;
            m.content = content;
            m.to = to;
            m.cc = cc;
            m.bcc = bcc;
            m.date = date;
            for (Att a : atts) m.atts.add(new Att(m, a.source));
            return m;
        }

        String json(boolean full) {
            Map<String, Object> m = map("messageId", id, "accountId", account, "folderId", folder, "from", from,
                    "to", to, "cc", cc, "subject", subject, "date", date, "read", read, "flagged", flagged,
                    "attachmentCount", atts.size());
            if (full) {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Att a : atts) l.add(a.map());
                m.put("bcc", bcc);
                m.put("content", content);
                m.put("attachments", l);
            }
            return new JSONObject(m).toString();
        }
    }

    /** An attachment: a local file named when the message was written, and its downloaded copy. */
    static class Att {
        final String id = newId(), source, name;
        final long size;
        final Msg msg;
        String local = "";

        Att(Msg msg, String source) {
            this.msg = msg;
            this.source = source;
            File f = new File(source);
            name = f.getName();
            size = f.length();
        }

        Map<String, Object> map() {
            return Core.map("attachmentId", id, "accountId", msg.account, "folderId", msg.folder,
                    "messageId", msg.id, "name", name, "size", size, "localPath", local);
        }
    }

    /**
     * Answers later on the background thread: cb.callback(response), or the callback given to
     * registerNotification when cb is null.
     */
    public static void answer(Callback cb, HashMap<String, Object> response) {
        Callback target = cb != null ? cb : sNotify;
        if (target == null) {
            LogServices.info("Core", "no callback for " + response.get("action"));
            return;
        }
        BG.execute(() -> target.callback(response));
    }

    /** Answers {action, code, data}; a null data is sent as "". */
    public static void answer(Callback cb, String action, String code, Object data) {
        answer(cb, new HashMap<>(map("action", action, "code", code, "data", data == null ? "" : data)));
    }

    static synchronized String newId() {
        return String.valueOf(++sLastId);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Account account(String id) {
        return id == null ? null : ACCOUNTS.get(id.toLowerCase(Locale.ROOT));
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static long num(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A list of strings from a JS list or a comma string; a map item gives its localPath or path. */
    static List<String> list(Object o) {
        List<String> l = new ArrayList<>();
        Collection<?> items = o instanceof Collection ? (Collection<?>) o : java.util.Arrays.asList(str(o).split("[,;]"));
        for (Object i : items) {
            if (i instanceof Map) i = ((Map<?, ?>) i).containsKey("localPath") ? ((Map<?, ?>) i).get("localPath") : ((Map<?, ?>) i).get("path");
            if (!str(i).trim().isEmpty()) l.add(str(i).trim());
        }
        return l;
    }

    static boolean has(String text, String match) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(str(match).toLowerCase(Locale.ROOT));
    }
}
