package com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean;

/**
 * EventBus event asking the main screen to switch tab.
 */
public class EventViewPager {
    private int event;

    public EventViewPager(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
