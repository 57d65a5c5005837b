// Part of the stand-in for the native mail core (libcore_business), which can't be had: contacts.
package stub.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An account's contacts are the addresses its mail has carried, newest first, less deleted ones
 * until mail carries them again. Remote contacts are the accounts kept here. Items are
 * {"name", "mailAddress"}; the name is a kept account's nickname, else the address's local part.
 */
public class ContactsServices {

    private static final int PAGE_SIZE = 20;

    /** Page counts from 0. */
    public static ArrayList<String> matchContacts(String match, String accountId, int page) {
        List<String> all = match(contacts(accountId), match);
        ArrayList<String> l = new ArrayList<>();
        for (int i = Math.max(page, 0) * PAGE_SIZE; i < all.size() && l.size() < PAGE_SIZE; i++) l.add(all.get(i));
        return l;
    }

    public static void matchRemoteContacts(String match, String accountId) {
        Map<String, String> all = new LinkedHashMap<>();
        for (String id : new ArrayList<>(Core.ACCOUNTS.keySet())) all.put(id, name(id));
        Core.answer(null, "matchRemoteContacts", Core.account(accountId) == null ? "-1" : "0", match(all, match));
    }

    public static ArrayList<String> loadContactsList(String accountId) {
        return match(contacts(accountId), "");
    }

    public static int deleteContact(String accountId, String name, String mailAddress) {
        String address = Core.str(mailAddress).toLowerCase(Locale.ROOT);
        if (!contacts(accountId).containsKey(address)) return -1;
        Core.account(accountId).hidden.add(address);
        return 0;
    }

    private static Map<String, String> contacts(String accountId) {
        Map<String, String> c = new LinkedHashMap<>();
        Core.Account a = Core.account(accountId);
        if (a == null) return c;
        List<Core.Msg> all = new ArrayList<>();
        for (List<Core.Msg> f : a.folders.values()) all.addAll(f);
        all.sort((x, y) -> Long.compare(Long.parseLong(y.id), Long.parseLong(x.id)));
        for (Core.Msg m : all) {
            List<String> l = new ArrayList<>(m.to);
            l.add(0, m.from);
            l.addAll(m.cc);
            l.addAll(m.bcc);
            for (String s : l) {
                String address = s.toLowerCase(Locale.ROOT);
                if (!address.equals(a.id()) && !a.hidden.contains(address)) c.putIfAbsent(address, name(address));
            }
        }
        return c;
    }

    private static String name(String address) {
        Core.Account a = Core.account(address);
        String nick = a == null ? "" : Core.str(a.info.get("nickname"));
        return nick.isEmpty() ? address.replaceAll("@.*", "") : nick;
    }

    private static ArrayList<String> match(Map<String, String> contacts, String match) {
        ArrayList<String> l = new ArrayList<>();
        for (Map.Entry<String, String> e : contacts.entrySet())
            if (Core.has(e.getKey(), match) || Core.has(e.getValue(), match))
                l.add(new JSONObject(Core.map("name", e.getValue(), "mailAddress", e.getKey())).toString());
        return l;
    }
}
