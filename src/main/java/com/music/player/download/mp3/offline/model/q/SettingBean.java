/*
 * Holds a single public string, key, and has no logic of its own.
 */
package com.music.player.download.mp3.offline.model.q;

/**
 * The settings call's answer.
 */
public class SettingBean {
    public String key;
}
