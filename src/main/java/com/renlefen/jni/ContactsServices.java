/*
 * Declares native contact calls: local matching returns one page of results directly, while
 * matchRemoteContacts returns nothing and shares its name with the action that Callback pairs with
 * a queued operation id.
 */
package com.renlefen.jni;

import com.renlefen.util.Parameter;

import java.util.ArrayList;

public class ContactsServices {

    public static native ArrayList<String> matchContacts(
            @Parameter("match") String match,
            @Parameter("accountId") String accountId,
            @Parameter("page") int page
    );

    public static native void matchRemoteContacts(
            @Parameter("match") String match,
            @Parameter("accountId") String accountId
    );

    public static native ArrayList<String> loadContactsList(@Parameter("accountId") String accountId);

    public static native int deleteContact(@Parameter("accountId") String accountId,
                                           @Parameter("name") String name,
                                           @Parameter("mailAddress") String mailAddress);

}
