/*
 * Holds a song's Uri, title and artist in final fields. The player logs the title on errors and
 * reports the title and artist of the song picked after shuffling.
 */
package app.audio;

import android.net.Uri;

public final class SongInfo {
    public final Uri uri;
    public final String title;
    public final String artist;

    public SongInfo(Uri uri, String title, String artist) {
        this.uri =uri;
        this.title = title;
        this.artist = artist;
    }

}
