package com.melmeria.library;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AppHost;

/** Records the app's EventBus events, as a subscribed screen would see them. */
public class Events {
    public final List<String> posted = new CopyOnWriteArrayList<>();

    public Events() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    /** Lets time pass (at most 10 s) until the event is posted that many times, then stops listening. */
    public void await(String event, int times) {
        for (int i = 0; i < 100 && java.util.Collections.frequency(posted, event) < times; i++)
            AppHost.idle(100);
        EventBus.getDefault().unregister(this);
    }
}
