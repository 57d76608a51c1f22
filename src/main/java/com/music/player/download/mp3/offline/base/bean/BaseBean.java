/*
 * Empty base class that other bean types extend; declares no members.
 */
package com.music.player.download.mp3.offline.base.bean;

public class BaseBean {
}
