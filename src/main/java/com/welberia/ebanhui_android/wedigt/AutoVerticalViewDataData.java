package com.welberia.ebanhui_android.wedigt;

/**
 * One line of the rolling notice bar (AutoVerticalViewView): the notice's title.
 */
public class AutoVerticalViewDataData {
    private final String title;

    public AutoVerticalViewDataData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
