/*
 * Builds a list of Music entries from the device's external audio MediaStore, keeps only entries
 * above a size threshold and splits "artist-title" display names into singer and song.
 */
package com.calletor.smarthomeforlinuxapp.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calletor.smarthomeforlinuxapp.model.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicScanner {

    public static List<Music> loadLocalMusic(Context context){

        List<Music> musicList = new ArrayList<>();
        // All columns are requested and the rows are sorted by the IS_MUSIC column; a null cursor
        // yields an empty list.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.AudioColumns.IS_MUSIC
        );

        if (cursor != null){
            while (cursor.moveToNext()){
                Music music = new Music();
                music.song = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                music.singer = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                music.path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                music.duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                music.duration=cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                //其他属性详见MediaStore.Audio.Media

                // 去掉多余的音乐文件
                if (music.duration > 800000L) { // 文件大小大于800KB
                    // Only the first two pieces of the split are used, with spaces and extension
                    // kept: "Artist - Song.mp3" gives singer "Artist " and song " Song.mp3", and
                    // "A-B-C" gives singer A and song B.
                    if (music.song.contains("-")){
                        String[] str = music.song.split("-");
                        music.singer = str[0];
                        music.song = str[1];
                    }
                    System.out.println("Song:" + music.path);
                    musicList.add(music);
                }
            }
            cursor.close();
        }

        // Never null; the list is empty when the query returns nothing.
        return musicList;
    }
}
