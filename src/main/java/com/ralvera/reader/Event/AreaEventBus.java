package com.ralvera.reader.Event;

/**
 * Tells the lists that the chosen area changed.
 */
public class AreaEventBus {
    private boolean flag;

    public AreaEventBus(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
