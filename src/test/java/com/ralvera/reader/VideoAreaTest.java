package com.ralvera.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvera.reader.NewVideo.NewVideoDetails.NewVideoPlayActivity;
import com.ralvera.reader.Video.VideoShowActivityNew;
import com.ralvera.reader.videoDown.M3u8Server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoAreaTest {
    private static final String NOT_LOGGED_IN = "تېخى تېزىملىتىپ كىرمەپسىز";

    @Before
    public void setUp() {
        ApiTestSupport.server();
        NurApplication.token = "";
    }

    @Test
    public void videoPageShowsVideoAndCommentNeedsLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivityNew.class).putExtra("id", "101");
        VideoShowActivityNew activity = Robolectric.buildActivity(VideoShowActivityNew.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.titleText);
        ApiTestSupport.waitUntil(() -> title.getText().length() > 0);
        assertEquals("قەشقەر كونا شەھىرىدىكى باھار", title.getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.comment_count)).getText().toString());

        activity.findViewById(R.id.toComment).performClick();
        assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidEpisodeIsNotPlayedWithoutPurchase() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVideoPlayActivity.class).putExtra("id", "301");
        NewVideoPlayActivity activity = Robolectric.buildActivity(NewVideoPlayActivity.class, intent).setup().get();
        RecyclerView series = activity.findViewById(R.id.seriesList);
        ApiTestSupport.waitUntil(() -> series.getAdapter().getItemCount() == 3 && series.findViewHolderForAdapterPosition(2) != null);
        assertEquals("يىپەك يولى ھېكايىسى", ((TextView) activity.findViewById(R.id.newVideoTitle)).getText().toString());

        ShadowToast.reset();
        series.findViewHolderForAdapterPosition(2).itemView.performClick();
        ApiTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localServerServesCachedPlaylistAndReportsMissingFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "m3v/123");
        dir.mkdirs();
        File playlist = new File(dir, "123.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n".getBytes(StandardCharsets.UTF_8));
        AtomicBoolean missing = new AtomicBoolean();
        M3u8Server.setOnFileNotFound(() -> missing.set(true));
        M3u8Server.execute();
        try {
            HttpURLConnection ok = (HttpURLConnection) new URL("http://127.0.0.1:8999/" + playlist.getAbsolutePath()).openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(ok.getInputStream(), StandardCharsets.UTF_8))) {
                assertEquals("#EXTM3U", in.readLine());
            }
            HttpURLConnection gone = (HttpURLConnection) new URL("http://127.0.0.1:8999/" + dir.getAbsolutePath() + "/0.ts").openConnection();
            assertEquals(404, gone.getResponseCode());
            ApiTestSupport.waitUntil(missing::get);
            assertTrue(missing.get());
        } finally {
            M3u8Server.finish();
        }
    }
}
