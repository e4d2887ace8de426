/*
 * Holds fixed settings for a waterfall picture layout: a total picture count, two columns, a
 * handler message code, a 200 ms delay and ten pictures per load.
 */
package com.bm.usecar.activity.functionModule.lib.dodowaterfall;

public class Constants {

    /**
     * 图片总数
     */
    public static final int PICTURE_TOTAL_COUNT = 10000;
    /**
     * 双列瀑布流
     */
    public static final int COLUMN_COUNT = 2;
    /**
     * handler处理的消息
     */
    public static final int HANDLER_WHAT = 1;
    /**
     * 消息延迟200ms
     */
    public static final int MESSAGE_DELAY = 200;
    /**
     * 每次加载10张图片
     */
    public static final int PICTURE_COUNT_PER_LOAD = 10;
}
