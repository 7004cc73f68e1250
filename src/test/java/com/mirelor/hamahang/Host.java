package com.mirelor.hamahang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.hamahang.Network.Download.SyncService;
import com.mirelor.hamahang.audioplayer.AudioPlayerService;

import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.database.Function.DBfunUserPlaylist;
import com.mirelor.hamahang.entities.ActivationResult;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.utils.SharedPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The host's part for tests and the start: the stand-in server, the media the player is told about, the main looper. */
public final class Host {

    private Host() {
    }

    /** Starts the stand-in server (before the Application is created) and tells the player about the media. */
    public static void start() throws Exception {
        StubServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Logs the catalogue user in (person 1000, password 1234) and stores the session as the login screen does. */
    public static String login() throws Exception {
        return login(1000, "1234", "09120000001");
    }

    /** Logs a catalogue user in and stores the session as the login screen does. */
    public static String login(long personId, String password, String cell) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        final OperationResult<ActivationResult>[] answer = new OperationResult[1];
        Server.getInstance(app, null).generateLoginToken(password, "device", "model", "2", "35", String.valueOf(personId), "", "", "",
                (e, result) -> { if (e != null) e.printStackTrace(); answer[0] = result; });
        idleUntil(() -> answer[0] != null, 30000);
        ActivationResult login = answer[0].getResult();
        User user = new User();
        user.setLoginToken(login.getLoginToken());
        user.setExpirationDate(login.getCredit().getCreditDate());
        user.setPersianCreditDate(login.getCredit().getPersianCreditDate());
        user.setPersonalId(personId);
        user.setPhoneNumber(cell);
        user.setDeviceType(2);
        new DBFunUserProfile().setUserData(user);
        new SharedPreference().saveLoginToken(app, login.getLoginToken());
        new SharedPreference().savePersonId(app, login.getPersonId());
        if (login.getPlayLists() != null && login.getPlayLists().size() > 0)
            new DBfunUserPlaylist().setUserPlaylist(login.getPlayLists());
        Server.getInstance(app);
        return login.getLoginToken();
    }

    /** The app's process starts again: a new Application's onCreate (which asks the server for the person's details). */
    public static void processStart() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Application restarted = new Application();
        ReflectionHelpers.callInstanceMethod(android.app.Application.class, restarted, "attach",
                ClassParameter.from(android.content.Context.class, app.getBaseContext()));
        restarted.onCreate();
    }

    /** Idles the main looper until the condition holds, at most timeoutMs; returns whether it held. */
    public static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** The next activity the app starts, waited for at most timeoutMs. */
    public static Intent nextStarted(long timeoutMs) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Creates the app's services and hands their binders to whoever binds them, as the system would. */
    public static void services() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> type : java.util.Arrays.asList(SyncService.class, AudioPlayerService.class)) {
            android.app.Service service = Robolectric.buildService(type).create().get();
            ComponentName name = new ComponentName(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), name, service.onBind(new Intent(app, type)));
        }
    }

    /** Builds and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts a person sees on the screen, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** A new app process, as on a device: no event-bus subscribers, ffmpeg and track-sync singletons or click debouncer of an earlier app (test). */
    public static void newProcess() throws Exception {
        java.lang.reflect.Field bus = com.mirelor.hamahang.utils.BusProvider.class.getDeclaredField("anyBus");
        bus.setAccessible(true);
        bus.set(null, null);
        for (String type : new String[]{"com.mirelor.libffmpeg.FFmpeg", "com.mirelor.libffmpeg.Command.ConcatAndMerg",
                "com.mirelor.hamahang.Network.Download.TrackSync"}) {
            java.lang.reflect.Field instance = Class.forName(type).getDeclaredField(type.endsWith("TrackSync") ? "trackSync" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }
}
