package com.renrivo.base.common;

/**
 * A task for GlobalVariables.fixedThreadPool.
 */
public abstract class BaseRunable implements Runnable {
}
