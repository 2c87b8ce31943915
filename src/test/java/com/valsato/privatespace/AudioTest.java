/*
 * Runs the audio screens under Robolectric as a signed-in user with storage, with every song
 * reported as 62 minutes long. The first test opens the default audio folder and imports two
 * device files. It then plays one and checks the player's pause and resume, its seeking, and that
 * everything is released on teardown. The other tests seed files into the private audio folder and
 * use the shared FileScreen and Screens helpers on the audio tab and the audio page. Those helpers
 * check sorting, file operations and refresh after a closed import.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsato.privatespace.view.PrivateMessageHandler;
import com.valsato.privatespace.view.activity.AudioPlayerActivity;
import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.view.activity.MainActivity;
import com.valsato.privatespace.view.fragment.AudioFragment;
import com.valsato.privatespace.view.fragment.NewAudioFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import androidx.viewpager.widget.ViewPager;

import app.media.PrivateFileManager;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private File root;

    @Before
    public void setUp() {
        // Each test starts from a signed-in state with storage, and root is the private audio
        // folder the app writes into.
        Screens.signedInWithStorage();
        root = new File(PrivateFileManager.INSTANCE.getAudioPath());
        // The host's media player: every song is 62 minutes long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_720_000, 0));
    }

    @Test
    public void songsPickedLandInTheDefaultFolderAndPlayPauseAndSeek() {
        MainActivity main = Screens.main(new Intent());
        new FileScreen(Screens.fragment(main, NewAudioFragment.class)).row("默认音频").performClick();
        // Tapping the folder row only queues an intent, so the FileListActivity is built by hand
        // from the next started activity.
        FileListActivity folder = Robolectric.buildActivity(FileListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Helpers.finishTasks();
        Screens.later();
        folder.findViewById(R.id.iv_add).performClick();
        Screens.pick(folder, Screens.deviceFile("Music/a.mp3", "a"), Screens.deviceFile("Music/b.m4a", "b"));
        // The confirm dialog shown after picking is dismissed with cancel, and the files are still
        // expected to end up in the folder.
        Screens.tap(Screens.dialog(), R.id.tv_cancel);
        Helpers.finishTasks();
        // Both picked files land in the default audio folder under their device names, whatever
        // their extension.
        assertTrue(new File(root, "默认音频/a.mp3").isFile() && new File(root, "默认音频/b.m4a").isFile());
        FileScreen list = new FileScreen(folder);
        assertEquals(2, list.names().size());

        list.row("a.mp3").performClick();
        ActivityController<AudioPlayerActivity> playerScreen = Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(folder).getNextStartedActivity()).setup();
        AudioPlayerActivity player = playerScreen.get();
        assertEquals("a.mp3", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
        // 3,720,000 ms divided by 60,000 gives 62 minutes and no seconds, so the end time reads
        // 62:00.
        assertEquals("62:00", ((TextView) player.findViewById(R.id.tv_end_time)).getText().toString());
        // Playback starts on its own when the player is set up, and each tap on bt_play toggles
        // between playing and paused.
        assertTrue(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.bt_play).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.bt_play).performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        SeekBar bar = player.findViewById(R.id.seek_bar);
        bar.setProgress(30_000);
        // The listener is called directly with fromUser true so the player treats the change as a
        // user drag and seeks there.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30_000, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The seek is posted to the main looper, so idle() runs it before the position is checked.
        assertTrue(player.mediaPlayer.getCurrentPosition() >= 30_000);

        playerScreen.pause().stop().destroy();
        // Taking the player screen through pause, stop and destroy leaves the MediaPlayer in END,
        // meaning it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        // No progress update stays queued on the handler after destroy.
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }

    @Test
    public void theTabCreatesRenamesMovesDeletesAndExports() {
        Screens.privateFile(root, "a.mp3", 1, 1_000_000);
        Screens.privateFile(root, "b.mp3", 1, 2_000_000);
        Screens.privateFile(root, "c.mp3", 1, 3_000_000);
        // A controller is kept instead of just the activity because closedImportStillRefreshes
        // drives its lifecycle.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Helpers.finishTasks();
        FileScreen tab = new FileScreen(Screens.fragment(main.get(), NewAudioFragment.class));
        // Runs the shared file-operation checks against the tab, with the default folder name, the
        // type name and the extension.
        tab.operate(root, "默认音频", "Audio", ".mp3");
        // Picks d.mp3 and expects the tab to refresh after the import dialog is closed, with e.mp3
        // as the file it checks.
        tab.closedImportStillRefreshes(main, () -> Screens.pick(main.get(), Screens.deviceFile("Music/d.mp3", "d")), new File(root, "e.mp3"));
    }

    @Test
    public void theAudioPageImportsSortsAndOperates() {
        Screens.privateFile(root, "b.mp3", 3, 1_000_000);
        Screens.privateFile(root, "c.mp3", 2, 3_000_000);
        Activity calculator = Robolectric.buildActivity(Activity.class).setup().get();
        // Message 3, sent from a plain activity, starts MainActivity from that activity, and the
        // test expects pager page 3 to be shown.
        PrivateMessageHandler.getInstance().sendMessage(3, calculator);
        ActivityController<MainActivity> space = Robolectric.buildActivity(MainActivity.class, shadowOf(calculator).getNextStartedActivity()).setup();
        Helpers.finishTasks();
        MainActivity main = space.get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
        FileScreen screen = new FileScreen(Screens.fragment(main, AudioFragment.class));

        File a = Screens.deviceFile("Music/a.mp3", "s");
        Screens.later();
        screen.root.findViewById(R.id.iv_add).performClick();
        Screens.tap(Screens.dialog(), R.id.layout_photo);
        // The import goes through iv_add, then layout_photo in the chooser, then the pick, then
        // tv_confirm.
        Screens.pick(main, a);
        Screens.tap(Screens.dialog(), R.id.tv_confirm);
        Helpers.finishTasks();
        // The device file still exists after the import, and a copy named a.mp3 is in the private
        // folder.
        assertTrue(a.exists() && new File(root, "a.mp3").isFile());

        // The six expected orders follow the order in which assertSorts goes through the sort
        // choices, and the first is the order before any choice.
        screen.assertSorts("b.mp3 c.mp3 a.mp3", "a.mp3 b.mp3 c.mp3", "c.mp3 b.mp3 a.mp3", "a.mp3 c.mp3 b.mp3", "b.mp3 c.mp3 a.mp3", "a.mp3 c.mp3 b.mp3");
        screen.operate(root, "默认音频", "Audio", ".mp3");
        screen.closedImportStillRefreshes(space, () -> Screens.pick(space.get(), Screens.deviceFile("Music/d.mp3", "d")), new File(root, "e.mp3"));
    }
}
