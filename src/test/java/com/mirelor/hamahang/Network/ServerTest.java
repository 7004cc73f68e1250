/*
 * Exercises the app's Server client against StubServer, which is started once for the class. Each
 * request's callback stores the parsed OperationResult in an AtomicReference, and a polling helper
 * runs the Robolectric main looper until that reference is filled. The single test checks three
 * things in order. An unknown token's home request is reported not valid. A login yields a token
 * for a user without credit. The home data fetched with that token parses into lists and news.
 */
package com.mirelor.hamahang.Network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.koushikdutta.async.future.FutureCallback;
import com.mirelor.hamahang.entities.ActivationResult;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.OperationResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Server's requests reach the stand-in API server and its answers parse into the entities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, since every request in the class is sent to this server.
        StubServer.start();
    }

    static <T> OperationResult<T> await(AtomicReference<OperationResult<T>> ref) throws InterruptedException {
        // Polls for at most 10000 ms. On timeout the loop ends and whatever the reference holds is
        // returned, possibly null, so the caller gets no answer instead of waiting forever.
        for (long end = System.currentTimeMillis() + 10000; ref.get() == null && System.currentTimeMillis() < end; ) {
            // Running the main looper's queued tasks lets answers delivered through the main
            // thread reach the callback. The 20 ms sleep gives the network threads time between
            // passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ref.get();
    }

    static <T> FutureCallback<OperationResult<T>> into(final AtomicReference<OperationResult<T>> ref) {
        return new FutureCallback<OperationResult<T>>() {
            @Override
            public void onCompleted(Exception e, OperationResult<T> result) {
                // An error from the request becomes an AssertionError thrown on the callback's
                // thread, and the reference stays unset.
                if (e != null) throw new AssertionError(e);
                ref.set(result);
            }
        };
    }

    @Test
    public void loginThenHomeDataAndAnUnknownTokenIsNotValid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<OperationResult<HomeData>> stranger = new AtomicReference<>();
        // An instance bound to a token the server does not know, so its home answer must be marked
        // not valid.
        Server.getInstance(app, "unknown-token").GetHomeData(app.getPackageName(), into(stranger));
        assertTrue(OperationResult.isNotValid(await(stranger), null));

        AtomicReference<OperationResult<ActivationResult>> login = new AtomicReference<>();
        Server.getInstance(app, null).generateLoginToken("1234", "d", "m", "2", "35", "1000", "", "", "", into(login));
        // The login's result carries the token that the later home request is sent with.
        ActivationResult activation = await(login).getResult();
        assertTrue(OperationResult.isOk(login.get(), null));
        assertFalse(activation.getCredit().getIsCredible());

        AtomicReference<OperationResult<HomeData>> home = new AtomicReference<>();
        // The same getInstance call, now with the new token, so the home request goes out as the
        // logged-in user.
        Server.getInstance(app, activation.getLoginToken()).GetHomeData(app.getPackageName(), into(home));
        assertTrue(OperationResult.isOk(await(home), null));
        assertEquals("First Album", home.get().getResult().getLists().get(0).getItems().get(0).getTitle());
        assertNotNull(home.get().getResult().getNews().getItems().get(0).getTitle());
    }
}
