/*
 * Subclass of BaseBean that adds no fields or behaviour of its own.
 */
package com.music.player.download.mp3.offline.base.bean;

public class EventBean extends BaseBean {
}
