package com.music.player.download.mp3.offline.model.event;

/**
 * Posted when the media store scan has finished; the songs are in MediaScanner.scannedSongs.
 */
public class ScanFinishedBean {
}
