/*
 * Opens home banners from MainActivity and follows them. Stale started intents are drained first,
 * so the next one comes from the click. The "Studio visit" banner must start VideoActivity with a
 * URL ending in the clip's path. After a scroll, the second banner must send NewsId 702. Opening
 * that intent in NewsActivity must show the item's text and, eventually, a decoded bitmap.
 */
package com.mirelor.hamahang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.hamahang.Host;
import com.mirelor.hamahang.R;
import com.mirelor.hamahang.entities.HomeNewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home banners open a news item (NewsActivity via /news/details, with its image) and a video. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    /**
     * Searches the view tree depth-first for a view whose tag is a HomeNewItem with the given
     * title. It returns that view's parent, which is what the test clicks, or null when no view
     * matches.
     */
    static View banner(View root, String title) {
        if (root.getTag() instanceof HomeNewItem && title.equals(((HomeNewItem) root.getTag()).getTitle())) return (View) root.getParent();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = banner(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void bannersOpenTheVideoAndTheNewsItem() throws Exception {
        MainActivity home = HomeJobTest.home();
        assertTrue(Host.idleUntil(() -> HomeJobTest.frame() && HomeJobTest.text(home).contains("Studio visit"), 10000));
        while (Host.nextStarted(100) != null) ;
        banner(home.getWindow().getDecorView(), "Studio visit").performClick();
        Intent video = Host.nextStarted(1000);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("VideoUrl").endsWith("/media/video/clip.mp4"));
        ((RecyclerView) home.findViewById(R.id.home_recycler)).scrollBy(0, 1000);
        assertTrue(Host.idleUntil(() -> HomeJobTest.frame() && HomeJobTest.text(home).contains("About the stand-in"), 10000));
        banner(home.getWindow().getDecorView(), "About the stand-in").performClick();
        Intent item = Host.nextStarted(1000);
        // NewsId travels as a long, so the expected value is 702L and 0 means the extra is
        // missing.
        assertEquals(702L, item.getLongExtra("NewsId", 0));
        NewsActivity news = (NewsActivity) Host.open(item);
        assertTrue(Host.idleUntil(() -> HomeJobTest.text(news).contains("Every item here is test data."), 10000));
        // The image loads asynchronously, and a BitmapDrawable appears only after a bitmap has
        // been set.
        assertTrue(Host.idleUntil(() -> ((ImageView) news.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable, 10000));
    }
}
