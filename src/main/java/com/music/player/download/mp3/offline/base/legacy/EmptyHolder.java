/*
 * Class with no fields, methods or state of its own.
 */
package com.music.player.download.mp3.offline.base.legacy;

public class EmptyHolder {
}
