package com.yygame.master.callback;

/**
 * Answer of the platform's quit UI: quit leaves the game, cancel keeps it running.
 */
public interface JSMasterQuitCallBack {

    void quit();

    void cancel();
}
