// A replacement for okhttputils' PersistentCookieStore, written for this project: keeps cookies per
// host in SharedPreferences, so that they outlive the app's process; expired ones are dropped.
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "CookiePrefsFile";

    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = get(url);
        for (Cookie cookie : cookies) {
            for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                // A new cookie replaces a stored one with the same name, domain and path, where
                // okhttputils' store matches on name and domain alone.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                kept.add(cookie);
            }
        }
        Set<String> encoded = new HashSet<>();
        for (Cookie cookie : kept) {
            encoded.add(encode(cookie));
        }
        prefs.edit().putStringSet(url.host(), encoded).apply();
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Set<String> encoded = prefs.getStringSet(url.host(), new HashSet<String>());
        for (String line : encoded) {
            Cookie cookie = decode(line);
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** A cookie as the domain it was set for, a tab, and its Set-Cookie form. */
    private static String encode(Cookie cookie) {
        return cookie.domain() + "\t" + cookie.toString();
    }

    private static Cookie decode(String line) {
        int tab = line.indexOf('\t');
        if (tab < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse("http://" + line.substring(0, tab) + "/");
        return url == null ? null : Cookie.parse(url, line.substring(tab + 1));
    }
}
