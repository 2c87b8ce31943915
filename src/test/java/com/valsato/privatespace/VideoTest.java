/*
 * Robolectric tests of the video screens: the new-video tab with its 默认视频 folder, and the video
 * page reached from the bottom navigation. Each test calls Screens.signedInWithStorage, puts
 * videos in the app's private video folder (as prepared files or by picking device files), then
 * checks the files on disk, the rows shown and the player launch. Video lengths come from
 * Robolectric's shadow media player, which setUp feeds from the lengths map. Paths marked
 * unreadable make that player throw when it opens them, so a test can check that such a video
 * still gets a row.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.view.activity.MainActivity;
import com.valsato.privatespace.view.activity.VideoPlayerActivity;
import com.valsato.privatespace.view.fragment.NewVideoFragment;
import com.valsato.privatespace.view.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.media.PrivateFileManager;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The app's private video folder. Files the tests prepare, or expect to be imported, sit in it
     * or in its 默认视频 subfolder.
     */
    private File root;
    /**
     * Video length in milliseconds for each path the shadow player may open. A test fills an entry
     * before the import that opens that path; any path left out reads as length 0.
     */
    private final Map<DataSource, ShadowMediaPlayer.MediaInfo> lengths = new HashMap<>();

    @Before
    public void setUp() {
        Screens.signedInWithStorage();
        root = new File(PrivateFileManager.INSTANCE.getVideoPath());
        // The host's media player: the lengths the test gives, 0 for other videos.
        ShadowMediaPlayer.setMediaInfoProvider(source -> lengths.getOrDefault(source, new ShadowMediaPlayer.MediaInfo(0, 0)));
        // Like a phone's, a player that could not open its video reports a length rather than failing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
    }

    /** A video that the phone's player cannot open. */
    private static void unreadable(File video) {
        // Robolectric's player then throws this IOException from setDataSource for exactly this
        // path, so the mark must be made before the app opens the file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(video.getPath()), new IOException("unreadable"));
    }

    @Test
    public void videosPickedLandInTheDefaultFolderWithTheirLengthsAndPlay() {
        MainActivity main = Screens.main(new Intent());
        FileScreen tab = new FileScreen(Screens.fragment(main, NewVideoFragment.class));
        tab.row("默认视频").performClick();
        FileListActivity folder = Robolectric.buildActivity(FileListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Helpers.finishTasks();
        // c.mp4 is marked before the loop imports it. The test later checks only that it is
        // listed, not its length.
        unreadable(new File(root, "默认视频/c.mp4"));
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            // a.mp4 is 5_000 ms, shown as 00:05. b.mp4 is 65_000 ms, which is 1 minute 5 seconds,
            // shown as 01:05. The entry goes in before the pick so that the player opened during
            // this import finds it.
            lengths.put(DataSource.toDataSource(new File(root, "默认视频/" + name).getPath()), new ShadowMediaPlayer.MediaInfo(name.equals("a.mp4") ? 5_000 : 65_000, 0));
            Screens.later();
            folder.findViewById(R.id.iv_add).performClick();
            Screens.pick(folder, Screens.deviceFile("Movies/" + name, name));
            // The dialog that follows each pick is cancelled, yet the checks after the loop still
            // expect a.mp4 and b.mp4 in the folder.
            Screens.tap(Screens.dialog(), R.id.tv_cancel);
            Helpers.finishTasks();
        }
        assertTrue(new File(root, "默认视频/a.mp4").isFile() && new File(root, "默认视频/b.mp4").isFile());
        FileScreen list = new FileScreen(folder);
        assertEquals("00:05", ((TextView) list.row("a.mp4").findViewById(R.id.tv_video_time)).getText().toString());
        assertEquals("01:05", ((TextView) list.row("b.mp4").findViewById(R.id.tv_video_time)).getText().toString());
        // c.mp4 is only checked for presence, since the player cannot open it.
        assertTrue(list.names().contains("c.mp4"));

        list.row("b.mp4").performClick();
        // Robolectric only records the intent the row click starts; the player screen is built
        // from it by hand below.
        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(new File(root, "默认视频/b.mp4").getPath(), play.getStringExtra("videoPath"));
        assertEquals("b.mp4", play.getStringExtra("title"));
        // Built from the recorded intent, so the title shown is checked against what that intent
        // carried.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals("b.mp4", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theTabCreatesRenamesMovesDeletesAndExports() {
        Screens.privateFile(root, "a.mp4", 1, 1_000_000);
        Screens.privateFile(root, "b.mp4", 1, 2_000_000);
        Screens.privateFile(root, "c.mp4", 1, 3_000_000);
        // As in the first test, c.mp4 is made unreadable, so the tab's operations run with one
        // video whose length the player cannot give.
        unreadable(new File(root, "c.mp4"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Helpers.finishTasks();
        FileScreen tab = new FileScreen(Screens.fragment(main.get(), NewVideoFragment.class));
        tab.operate(root, "默认视频", "Video", ".mp4");
        tab.closedImportStillRefreshes(main, () -> Screens.pick(main.get(), Screens.deviceFile("Movies/d.mp4", "v")), new File(root, "e.mp4"));
    }

    @Test
    public void theVideoPageImportsSortsAndOperates() {
        // b.mp4 and c.mp4 differ in both the third argument and the size (1_000_000 against
        // 3_000_000), and the sort orders checked below depend on those differences.
        Screens.privateFile(root, "b.mp4", 3, 1_000_000);
        Screens.privateFile(root, "c.mp4", 2, 3_000_000);
        unreadable(new File(root, "c.mp4"));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Helpers.finishTasks();
        MainActivity main = screen.get();
        // The video page is reached through the bottom navigation's file entry, not started
        // directly.
        main.findViewById(R.id.main_bottom_nav_file).performClick();
        VideoFragment page = Screens.fragment(main, VideoFragment.class);
        FileScreen videos = new FileScreen(page);

        File a = Screens.deviceFile("Movies/a.mp4", "v");
        Screens.later();
        videos.root.findViewById(R.id.iv_add).performClick();
        Screens.tap(Screens.dialog(), R.id.layout_photo);
        Screens.pick(main, a);
        Screens.tap(Screens.dialog(), R.id.tv_confirm);
        Helpers.finishTasks();
        // Importing leaves the picked device file in place and adds a.mp4 to the private folder.
        assertTrue(a.exists() && new File(root, "a.mp4").isFile());

        videos.assertSorts("b.mp4 c.mp4 a.mp4", "a.mp4 b.mp4 c.mp4", "c.mp4 b.mp4 a.mp4", "a.mp4 c.mp4 b.mp4", "b.mp4 c.mp4 a.mp4", "a.mp4 c.mp4 b.mp4");
        videos.operate(root, "默认视频", "Video", ".mp4");
        videos.closedImportStillRefreshes(screen, () -> Screens.pick(screen.get(), Screens.deviceFile("Movies/d.mp4", "v")), new File(root, "e.mp4"));
    }
}
