package com.music.player.download.mp3.offline.model.event;

/**
 * Posted when a rewarded video has been watched to its reward.
 */
public class RewardEvent {
}
