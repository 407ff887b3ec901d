/*
 * Reads the phone's music tracks from the media store through a ContentResolver into a list of
 * MusicInfo records. getInstance keeps one shared loader, built with the resolver of the first
 * call; later calls return it and ignore their argument. getMusicList queries anew on each call.
 */
package com.calletor.smarthomeforlinuxapp.unit;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The music files on the phone, read from the media store.
 */
public class MusicLoader {

    private static MusicLoader instance;
    private final ContentResolver resolver;

    private MusicLoader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public static synchronized MusicLoader getInstance(ContentResolver resolver) {
        if (instance == null) {
            instance = new MusicLoader(resolver);
        }
        return instance;
    }

    /** The music files, sorted by title; empty when the media store cannot be read. */
    public List<MusicInfo> getMusicList() {
        List<MusicInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows flagged as music are asked for, sorted by title; the projection's order
            // fixes the column indexes 0 to 3 read below.
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MusicInfo info = new MusicInfo();
                    info.title = cursor.getString(0);
                    info.artist = cursor.getString(1);
                    info.path = cursor.getString(2);
                    info.fileName = cursor.getString(3);
                    list.add(info);
                }
            }
        } catch (RuntimeException e) {
            // A failed query or read is logged, and the rows read before it are still returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether reading ends normally or by an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** A music file: its title, artist, path and file name. */
    public static class MusicInfo {
        private String title;
        private String artist;
        private String path;
        private String fileName;

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getPath() {
            return path;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
