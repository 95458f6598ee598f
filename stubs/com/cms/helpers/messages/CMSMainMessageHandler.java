/*
 * Stand-in for the ad library's message hub (the library is not rebuilt): hands each posted
 * message to the observers that registered, CMSMain among them.
 */
package com.cms.helpers.messages;

import com.cms.models.message.CMSMainMessage;

import java.util.ArrayList;

public class CMSMainMessageHandler {

    public interface Observer {
        void onMessage(CMSMainMessage message);
    }

    private static final CMSMainMessageHandler instance = new CMSMainMessageHandler();

    private final ArrayList<Observer> observers = new ArrayList<>();

    public static CMSMainMessageHandler getInstance() {
        return instance;
    }

    public void addObserver(Observer observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void postNotification(CMSMainMessage message) {
        for (Observer observer : observers)
            observer.onMessage(message);
    }
}
