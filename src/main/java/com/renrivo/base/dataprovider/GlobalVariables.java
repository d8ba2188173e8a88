package com.renrivo.base.dataprovider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * State shared by the whole app.
 */
public class GlobalVariables {

    /**
     * At most five tasks run at once. Further tasks wait in the executor's queue.
     */
    public static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);

    /** 0 = no network, 1 = Wi-Fi, 2 = another network; set at start. */
    public static int netmode = 0;

    /** Screen width in px, set at start. */
    public static int width = 0;

    /** Set once a refused softphone token has been renewed. */
    public static boolean RE_CONNECT_FLAG = false;

    public static boolean isStartConnect = false;

    public static String saveCallName = null;
}
