package com.mirelor.hamahang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.koushikdutta.async.future.FutureCallback;
import com.mirelor.hamahang.Network.Server;
import com.mirelor.hamahang.database.Function.DBFunUserProfile;
import com.mirelor.hamahang.entities.AlbumDetails;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.User;
import com.mirelor.hamahang.entities.payment.BazarPaymentResult;
import com.mirelor.hamahang.utils.irancell.charkhone.Purchase;
import com.mirelor.hamahang.utils.payment.IabHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Consumer;

import market.billing.MarketHost;

/** Test helpers for the player jobs: the clock, a list row (requests, tracks and a paying user are SyncHost's). */
public final class PlayHost {

    private PlayHost() {
    }

    /** Lets the host's clock run (the player's time, frames, delayed posts). */
    public static void advanceClock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The n-th (from 0) shown view with this id among a list's rows, after a frame has laid the screen out. */
    public static View inList(Activity activity, int listId, int id, int n) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown() && n-- == 0) return v;
        }
        throw new AssertionError("no such view in the list");
    }

    /** The shown fragment of this type, or null. */
    public static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    public static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    public static Intent album(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.mirelor.hamahang.activity.AlbumTrackActivity.class);
        i.putExtra("com.mirelor.albumid", id);
        i.putExtra("com.mirelor.type", "1");
        return i;
    }
}
