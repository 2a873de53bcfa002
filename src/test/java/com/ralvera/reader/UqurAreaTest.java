package com.ralvera.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.Uqur.ErShowFangShowActvity;
import com.ralvera.reader.Uqur.ErShowFangShowActvity2;
import com.ralvera.reader.Uqur.HizmatShowActvity;
import com.ralvera.reader.Uqur.MoreFilter.MoreFilterActivity;
import com.ralvera.reader.Uqur.ProfileShowActvity;
import com.ralvera.reader.Uqur.UqurUserShowActvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UqurAreaTest {

    @Before
    public void setUp() {
        ApiTestSupport.server();
    }

    private static Intent show(Class<?> screen, String id, String listType) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("info_id", id).putExtra("list_type", listType);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        ApiTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listingShowsItsDetailsAndOpensRelatedListingAndPoster() {
        ErShowFangShowActvity a = Robolectric.buildActivity(ErShowFangShowActvity.class, show(ErShowFangShowActvity.class, "9001", "ershou_oy")).setup().get();
        View root = a.getWindow().getDecorView();
        ApiTestSupport.waitUntil(() -> text(root, R.id.content).length() > 0);
        assertEquals("620 مىڭ", text(root, R.id.top3top));
        assertEquals("بەختىيار", text(root, R.id.userName));
        assertEquals("1/3", text(root, R.id.numIndicator));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relatedScrollLayout).getVisibility());

        row(a.findViewById(R.id.recyclerView), 0).itemView.performClick();
        Intent related = shadowOf(a).getNextStartedActivity();
        assertEquals(ErShowFangShowActvity.class.getName(), related.getComponent().getClassName());
        assertEquals("9002", related.getStringExtra("info_id"));
        a.findViewById(R.id.wehcat).performClick();
        Intent poster = shadowOf(a).getNextStartedActivity();
        assertEquals("501", poster.getStringExtra("user_id"));
        assertEquals("yes", poster.getStringExtra("isWechat"));
    }

    @Test
    public void travelJobAndProfileScreensFill() {
        ErShowFangShowActvity2 travel = Robolectric.buildActivity(ErShowFangShowActvity2.class, show(ErShowFangShowActvity2.class, "9010", "sayahet")).setup().get();
        ApiTestSupport.waitUntil(() -> text(travel.getWindow().getDecorView(), R.id.price).equals("2800 يۈەن"));

        HizmatShowActvity job = Robolectric.buildActivity(HizmatShowActvity.class, show(HizmatShowActvity.class, "9012", "hizmetqi_izdax")).setup().get();
        ApiTestSupport.waitUntil(() -> text(job.getWindow().getDecorView(), R.id.money).length() > 0);
        assertEquals(View.VISIBLE, job.findViewById(R.id.hizmat_top).getVisibility());
        assertEquals(1, ((RecyclerView) job.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        ProfileShowActvity profile = Robolectric.buildActivity(ProfileShowActvity.class, show(ProfileShowActvity.class, "9011", "hizmat")).setup().get();
        LinearLayout contacts = profile.findViewById(R.id.contactListLayout);
        ApiTestSupport.waitUntil(() -> contacts.getChildCount() == 4);
        LinearLayout history = profile.findViewById(R.id.historyList);
        assertTrue(text(history.getChildAt(0), R.id.contentText2).endsWith("ھازىرغىچە"));
    }

    @Test
    public void posterPageFiltersItsListings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UqurUserShowActvity.class).putExtra("user_id", "501").putExtra("isWechat", "yes");
        UqurUserShowActvity a = Robolectric.buildActivity(UqurUserShowActvity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.codeLayout).getVisibility());
        LinearLayout bar = a.findViewById(R.id.filter);

        View city = bar.findViewWithTag("city");
        city.performClick();
        LinearLayout twoList = a.findViewById(R.id.TwoListSelector);
        row((RecyclerView) twoList.getChildAt(1), 1).itemView.performClick();
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("سايباغ", text(city, R.id.text));
        assertEquals("102", NurApplication.uqurLoaction.getValue());

        bar.findViewWithTag("show_type").performClick();
        View grid = a.findViewById(R.id.MultiGridSelector);
        row(grid.findViewById(R.id.gridRecycler), 0).itemView.performClick();
        grid.findViewById(R.id.ok).performClick();
        ApiTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void moreFiltersReturnPicksAndDropAnEmptiedGroup() {
        String groups = "[{\"name\":\"A\",\"filter_type\":\"kind\",\"check_type\":\"checkbox\",\"list\":"
                + "[{\"title\":\"x\",\"value\":\"1\",\"check\":\"0\"},{\"title\":\"y\",\"value\":\"2\",\"check\":\"0\"}]}]";
        java.util.HashMap<String, java.util.ArrayList<String>> before = new java.util.HashMap<>();
        before.put("kind", new java.util.ArrayList<>(java.util.Arrays.asList("2")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreFilterActivity.class).putExtra("date", groups).putExtra("moreMap", before);
        MoreFilterActivity a = Robolectric.buildActivity(MoreFilterActivity.class, intent).setup().get();
        RecyclerView chips = row(a.findViewById(R.id.recyclerView), 0).itemView.findViewById(R.id.recyclerViewIn);
        row(chips, 1).itemView.findViewById(R.id.title).performClick();
        a.findViewById(R.id.ok).performClick();
        assertEquals(11, shadowOf(a).getResultCode());
        assertEquals("{}", shadowOf(a).getResultIntent().getSerializableExtra("moreMap").toString());
    }
}
