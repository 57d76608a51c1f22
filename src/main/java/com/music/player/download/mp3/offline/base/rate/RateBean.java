/*
 * Bean extending BaseBean that carries a single public long field, nextTime.
 */
package com.music.player.download.mp3.offline.base.rate;

import com.music.player.download.mp3.offline.base.bean.BaseBean;

public class RateBean extends BaseBean {
    public long nextTime;
}
