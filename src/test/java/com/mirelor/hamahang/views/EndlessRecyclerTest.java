/*
 * Builds a RecyclerView with 100-pixel rows in a fixed 500 by 1000 layout and checks when an
 * EndlessRecycler scroll listener calls onLoadMore. The adapter reads the mutable count field, so
 * raising count and notifying the adapter acts as a newly loaded page. The pages list records each
 * page number asked for, in order.
 */
package com.mirelor.hamahang.views;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A paged list asks for the next page once it is scrolled near its end, and once per page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndlessRecyclerTest {

    /**
     * With 20 rows of 100 px the content is 2000 px tall against a 1000 px view, so at most 1000
     * px can be scrolled.
     */
    private int count = 20;

    @Test
    public void asksForEachNextPageOnceNearTheEnd() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager manager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(manager);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return count;
            }
        };
        list.setAdapter(adapter);
        final List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new EndlessRecycler(manager) {
            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }
        });
        layout(list);

        // After 300 px, rows 3 to 12 are shown and the end is still far away, so nothing is asked
        // for.
        list.scrollBy(0, 300);
        assertEquals(0, pages.size());
        list.scrollBy(0, 700);
        // The first 700 px bring the offset to 1000, the end of the 20 rows; the extra 100 px must
        // not add a second request, and the one request made is for page 2.
        list.scrollBy(0, 100);
        assertEquals(1, pages.size());
        assertEquals(2, (int) pages.get(0));

        // Raising count to 40 makes 4000 px of content; a further 1600 px of scrolling must bring
        // exactly one more request, page 3.
        count = 40;
        adapter.notifyDataSetChanged();
        layout(list);
        list.scrollBy(0, 1600);
        assertEquals(2, pages.size());
        assertEquals(3, (int) pages.get(1));
    }

    /**
     * Exact measure specs fix the view at 500 by 1000 pixels, so ten 100-px rows fill one screen.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
    }
}
