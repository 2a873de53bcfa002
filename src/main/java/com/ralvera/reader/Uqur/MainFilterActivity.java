package com.ralvera.reader.Uqur;

/**
 * Holds the callback a filter bar gives its buttons, so that opening a filter panel can first
 * make room for it.
 */
public class MainFilterActivity {

    public interface ClickToBarListener {
        void click();
    }
}
