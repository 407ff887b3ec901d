// A replacement for Matisse, written for this project: starts an image pick from an activity or a
// fragment and reads its result (the picked images as content addresses and as file paths; an image
// that has no file of its own is copied into the app's cache, and at most the maximum asked for is
// kept).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /**
     * Remembers the activity from the last from() so that obtainPathResult can resolve addresses
     * itself; Matisse instead reads the paths from an extra of its own result intent.
     */
    private static WeakReference<Context> lastContext = new WeakReference<>(null);
    private static int lastMaxSelectable = Integer.MAX_VALUE;

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
        lastContext = new WeakReference<Context>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }

    static void rememberMax(int maxSelectable) {
        lastMaxSelectable = maxSelectable;
    }

    /** The picked images' content addresses. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        // Reads ClipData or getData as the system picker returns them, where Matisse reads a list
        // extra put by its own picker screen.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The system picker sets no upper limit, so the list is cut to the maxSelectable of the
        // last forResult; in Matisse its own screen stops the pick at that number.
        return uris.size() > lastMaxSelectable ? new ArrayList<>(uris.subList(0, lastMaxSelectable)) : uris;
    }

    /** The picked images' file paths. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        Context context = lastContext.get();
        for (Uri uri : obtainResult(data)) {
            String path = context == null ? uri.getPath() : path(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String path(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // no DATA column: copied below
        }
        File dir = new File(context.getCacheDir(), "matisse");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File copy = new File(dir, "picked_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
