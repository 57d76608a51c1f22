/*
 * A mutable message carrying one track's download status and its progress value.
 */
package com.music.player.download.mp3.offline.model;

/**
 * Download state of one track. status: 0 queued, 1 progress, 2 finished, 3 failed.
 */
public class DownloadEvent {
    public int status;
    public int progress;
    public MusicBean bean;
}
