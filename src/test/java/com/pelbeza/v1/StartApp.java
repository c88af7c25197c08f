/*
 * Prints a run of the app to the console instead of asserting. It starts the server with one
 * welcome message, grants storage, builds the home screen and prints its view tree. When the home
 * screen has asked for a service, it runs notificationIntentService from that same intent and
 * prints notification 1's title and text once real text arrives.
 */
package com.pelbeza.v1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import apistandin.ApiStandIn;

/**
 * The app's start: launches HomeActivity, the manifest's launcher, on the Robolectric device against the
 * stand-in server, prints the home screen, then runs the notification service the home screen asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The messages file holds a single "id;text" line, so one notification is expected.
        ApiStandIn standIn = TestSupport.startStandIn(Files.createTempFile("messages", ".txt"),
                "1;Welcome to the OBC training emulator");
        System.out.println("Server (stand-in): " + standIn.url());
        TestSupport.grantStorage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        System.out.println("== Home screen ==");
        print(home.findViewById(android.R.id.content), "");

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Without a started service, for example offline, the run ends after the screen dump.
        if (service == null) return;
        System.out.println("== Service started by home: " + service.getComponent().getShortClassName() + " ==");
        Robolectric.buildService(notificationIntentService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends only once notification 1 exists with text other than "-", so a
        // notification still showing "-" is not taken as the message.
        TestSupport.waitFor(() -> shadowOf(manager).getNotification(1) != null
                && !"-".equals(String.valueOf(shadowOf(manager).getNotification(1).extras.get(Notification.EXTRA_TEXT))));
        Notification notification = shadowOf(manager).getNotification(1);
        // waitFor's result is ignored, so the notification may still be missing here.
        if (notification != null) {
            System.out.println("Notification 1: " + notification.extras.get(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.get(Notification.EXTRA_TEXT));
        }
    }

    /**
     * Prints one line per view, depth first, indenting two more spaces per level.
     */
    private static void print(View view, String indent) {
        // Views with a resource ID are named by its entry name; views without one are named by
        // their class, since getResourceEntryName needs a real ID.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        // Both INVISIBLE and GONE print as hidden.
        String state = view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
        if (view instanceof TextView) {
            System.out.println(indent + name + " [" + state + "]: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + name + " [" + state + "]: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else {
            System.out.println(indent + name + " [" + state + "]");
        }
        // A WebView is a ViewGroup, but it is excluded so that only its URL is printed.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
