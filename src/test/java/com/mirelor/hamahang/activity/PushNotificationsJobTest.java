/*
 * Checks the notification inbox under two starting states. The first test stores an archived push
 * through PushJobTest.receive and queues a type-17 server notice on StubServer. It then builds the
 * activity only as far as create, so the adapter shows the archive first. The later lifecycle
 * steps fetch the server list, which is then stored as the new archive. The second test opens the
 * inbox with no archive, and Host.login and Host.services run before either screen opens.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mirelor.hamahang.FirebaseService.PushJobTest;
import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.User.UserPushNotification;
import com.mirelor.hamahang.adapters.PushNotificationsRecyclerAdapter;
import com.mirelor.hamahang.utils.Badger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The inbox shows the archive, then the server's list (stored as the new archive); a tap opens the item's screen, e.g. its news (type 17 stays put). */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsJobTest {

    @Test
    public void inboxShowsTheArchiveThenTheServerListAndOpensATappedItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.login();
        // The JSON sets IsArchive, so this push lands in the stored archive that the inbox reads
        // at create.
        PushJobTest.receive("{\"Id\":5,\"Title\":\"New album\",\"Message\":\"Listen now\",\"IsArchive\":true,\"Type\":1}");
        StubServer.addNotification("Inbox", "A note to read", 17);
        Host.services();
        ActivityController<PushNotificationsActivity> screen = Robolectric.buildActivity(PushNotificationsActivity.class,
                new Intent(app, PushNotificationsActivity.class)).create();
        RecyclerView list = screen.get().findViewById(R.id.pushNotificationsRecycler);
        assertEquals("New album", ((PushNotificationsRecyclerAdapter) list.getAdapter()).getParseObjects().get(0).getParameters().getTitle());
        // Creating the inbox leaves the push badge count at 0.
        assertEquals(0, Badger.getPushNotificationBadgeCount(app));

        // Running the rest of the lifecycle starts the server fetch, and the test waits up to 10 s
        // for its Welcome row.
        screen.start().postCreate(null).resume().visible();
        assertTrue(Host.idleUntil(() -> Host.texts(list).contains("Welcome"), 10000));
        // A fresh UserPushNotification reads the stored archive, so this proves the server list
        // was saved in place of the earlier push.
        assertEquals("Welcome", new UserPushNotification().getArchievedUserPushNotification().getParseObjects().get(0).getParameters().getTitle());
        // Child 1 must start no screen within 500 ms, which matches the type that stays put.
        list.getChildAt(1).performClick();
        assertNull(Host.nextStarted(500));
        // Child 0 starts NewsActivity, and opening that intent and waiting for the news body shows
        // that the item's id reached the news screen.
        list.getChildAt(0).performClick();
        Intent next = Host.nextStarted(2000);
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        NewsActivity news = (NewsActivity) Host.open(next);   // the catalogue's news 702
        assertTrue(Host.idleUntil(() -> HomeJobTest.text(news).contains("Every item here is test data."), 10000));
    }

    @Test
    public void firstVisitWithoutAnArchiveShowsTheServerList() throws Exception {
        Host.login();
        Host.services();
        PushNotificationsActivity inbox = (PushNotificationsActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), PushNotificationsActivity.class));
        RecyclerView list = inbox.findViewById(R.id.pushNotificationsRecycler);
        assertTrue(Host.idleUntil(() -> Host.texts(list).contains("Welcome"), 10000));
    }
}
