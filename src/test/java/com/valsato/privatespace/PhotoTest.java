/*
 * Exercises the photo side of the private space. Albums are folders under PrivateFileManager's
 * image path, with the default one held in album, and a FileListActivity lists one album's
 * pictures. Pictures come in through the PictureSelector gallery, which Screens.pick answers.
 * Before each gallery open Screens.later clears its repeat-tap guard; after a pick a dialog is
 * dismissed and queued work finished before files and lists are checked. Files placed with
 * Screens.privateFile carry set sizes and modification times, which decide the list order: newest
 * first unless a sort option says otherwise.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.view.activity.ImagePagerActivity;
import com.valsato.privatespace.view.activity.MainActivity;
import com.valsato.privatespace.view.fragment.FileFragment;
import com.valsato.privatespace.view.fragment.NewPhotoFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filetype.MediaItem;
import app.media.AppSettings;
import app.media.PrivateFileManager;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * The default album's folder; tests put files into it directly or through imports.
     */
    private File album;

    @Before
    public void setUp() {
        // Every screen here needs a saved user and granted storage with free space before it is
        // built.
        Screens.signedInWithStorage();
        album = new File(PrivateFileManager.INSTANCE.getImagePath(), "默认相册");
    }

    /**
     * Opens the default album the way the app does: launch from a plain host activity, build
     * FileListActivity from the intent it started, then let its loading finish.
     */
    private FileListActivity openAlbum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileListActivity.launch("默认相册", album.getPath(), 1, "image", false, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        Helpers.finishTasks();
        return list;
    }

    private static List<String> names(List<MediaItem> items) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void picturesPickedInTheGalleryLandInTheDefaultAlbum() {
        MainActivity main = Screens.main(new Intent());
        NewPhotoFragment photos = Screens.fragment(main, NewPhotoFragment.class);
        // A fresh install shows only the default album.
        assertEquals(List.of("默认相册"), names(photos.fileItems));
        Screens.row(photos.recyclerView, 0).performClick();
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Helpers.finishTasks();

        File a = Screens.deviceFile("DCIM/a.jpg", "aa");
        File b = Screens.deviceFile("DCIM/b.png", "bbb");
        // Without this the gallery open could be ignored as a repeat tap.
        Screens.later();
        list.findViewById(R.id.iv_add).performClick();
        Screens.pick(list, a, b);
        // Dismisses the dialog shown once the pick is taken, then lets the import run.
        Screens.tap(Screens.dialog(), R.id.tv_cancel);
        Helpers.finishTasks();

        // Importing moves the files: both copies are in the album and the originals are gone from
        // shared storage.
        assertTrue(new File(album, "a.jpg").isFile() && new File(album, "b.png").isFile());
        assertFalse(a.exists() || b.exists());
        assertEquals(2, list.fileList.size());
        // A notice dialog follows; ticking its no-tip box and confirming stores that choice in
        // AppSettings.
        Dialog notice = Screens.dialog();
        ((CheckBox) notice.findViewById(R.id.cb_noTip)).setChecked(true);
        Screens.tap(notice, R.id.tv_confirm);
        assertTrue(AppSettings.isNoTip(list));
    }

    @Test
    public void aFailedImportKeepsTheOriginalsAndLaterVisitsStillRefresh() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileListActivity.launch("默认相册", album.getPath(), 1, "image", false, host);
        ActivityController<FileListActivity> screen = Robolectric.buildActivity(FileListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        FileListActivity list = screen.get();
        Helpers.finishTasks();
        File note = Screens.deviceFile("DCIM/note.txt", "n");
        File photo = Screens.deviceFile("DCIM/a.jpg", "aa");
        // This gives 100 blocks with none free or available, so a supported picture fails for lack
        // of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        // Parallel arrays: note.txt fails as an unsupported format, and a.jpg fails for lack of
        // space.
        String[] errors = {"不支持导入该格式的图片", "没有足够空间"};
        File[] picks = {note, photo};
        for (int i = 0; i < picks.length; i++) {
            Screens.later();
            list.findViewById(R.id.iv_add).performClick();
            // Pausing and resuming around the pick matches the gallery covering the list.
            screen.pause();
            Screens.pick(list, picks[i]);
            screen.resume();
            Screens.tap(Screens.dialog(), R.id.tv_cancel);
            Helpers.finishTasks();
            assertEquals(errors[i], ShadowToast.getTextOfLatestToast());
            assertEquals("导入失败", ((TextView) list.findViewById(R.id.tv_import_state)).getText().toString());
            // A failed import leaves the original in shared storage and nothing in the album.
            assertTrue(picks[i].exists());
        }
        assertTrue(list.fileList.isEmpty());

        // A file added behind the list's back must appear after a pause and resume, so a later
        // visit still reloads after the failures.
        Screens.privateFile(album, "b.jpg", 1, 1_000_000);
        screen.pause().resume();
        Helpers.finishTasks();
        assertEquals(List.of("b.jpg"), names(list.fileList));
    }

    @Test
    public void foldersAreCreatedRenamedButNotOntoATakenNameAndDeleted() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Helpers.finishTasks();
        NewPhotoFragment photos = Screens.fragment(main.get(), NewPhotoFragment.class);
        photos.addButton.performClick();
        Screens.tap(Screens.dialog(), R.id.layout_create);
        Screens.enterName("旅行");
        Helpers.finishTasks();
        // Creating a folder makes a directory under the image path and adds it to the album list.
        assertTrue(new File(PrivateFileManager.INSTANCE.getImagePath(), "旅行").isDirectory());
        assertTrue(names(photos.fileItems).contains("旅行"));

        // The default album's row is found by name, since the new folder shifts positions.
        Screens.row(photos.recyclerView, names(photos.fileItems).indexOf("默认相册")).performLongClick();
        Screens.tap(photos.actionDialog, R.id.layout_rename);
        Dialog rename = Screens.dialog();
        Screens.enterName("旅行");
        // Renaming onto a name already taken shows the already-exists toast and keeps the dialog
        // open. A free name then closes it and renames the directory.
        assertEquals("“旅行”已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        Screens.enterName("风景");
        Helpers.finishTasks();
        assertFalse(rename.isShowing());
        assertTrue(new File(PrivateFileManager.INSTANCE.getImagePath(), "风景").isDirectory());
        assertTrue(names(photos.fileItems).containsAll(List.of("风景", "旅行")));

        // FileScreen runs the same long-press actions on the photo tab. Deleting both folders
        // leaves the list empty and shows the empty layout.
        FileScreen tab = new FileScreen(photos);
        tab.confirmAction("旅行", R.id.layout_del);
        tab.confirmAction("风景", R.id.layout_del);
        assertTrue(photos.fileItems.isEmpty());
        assertEquals(View.VISIBLE, tab.root.findViewById(R.id.layout_empty).getVisibility());
        // The pick is answered from main, the activity that hosts the tab.
        tab.closedImportStillRefreshes(main, () -> Screens.pick(main.get(), Screens.deviceFile("DCIM/d.jpg", "d")), new File(PrivateFileManager.INSTANCE.getImagePath(), "e.jpg"));
    }

    @Test
    public void aPictureOpensInThePager() {
        Screens.privateFile(album, "a.jpg", 1, 1_000_000);
        // b.jpg is newer, so it is row 0 and a.jpg is row 1.
        Screens.privateFile(album, "b.jpg", 1, 2_000_000);
        FileListActivity list = openAlbum();
        Screens.row(list.recyclerView, 1).performClick();
        Intent pager = shadowOf(list).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        // The pager counts from one, so row 1 of two pictures shows 2/2.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_pager)).getText().toString());
    }

    @Test
    public void selectedPicturesAreMovedDeletedAndExported() {
        assertTrue(new File(PrivateFileManager.INSTANCE.getImagePath(), "旅行").mkdir());
        // Times of 3M, 2M and 1M order the list a, b, c. Row 0 is therefore a.jpg, then b.jpg,
        // then c.jpg as each one is removed.
        Screens.privateFile(album, "a.jpg", 1, 3_000_000);
        Screens.privateFile(album, "b.jpg", 1, 2_000_000);
        Screens.privateFile(album, "c.jpg", 1, 1_000_000);
        FileListActivity list = openAlbum();

        Screens.row(list.recyclerView, 0).performLongClick();
        Screens.tap(list.actionDialog, R.id.layout_move);
        // The first folder in the move dialog receives the picture, as the check on 旅行/a.jpg
        // confirms.
        Screens.row(Screens.dialog().findViewById(R.id.recyclerview), 0).performClick();
        Helpers.finishTasks();
        assertTrue(new File(PrivateFileManager.INSTANCE.getImagePath(), "旅行/a.jpg").isFile());
        assertEquals(List.of("b.jpg", "c.jpg"), names(list.fileList));

        Screens.row(list.recyclerView, 0).performLongClick();
        Screens.tap(list.actionDialog, R.id.layout_del);
        // Delete asks for confirmation, then removes the file from the album.
        Screens.tap(Screens.dialog(), R.id.tv_confirm);
        Helpers.finishTasks();
        assertFalse(new File(album, "b.jpg").exists());
        assertEquals(List.of("c.jpg"), names(list.fileList));

        Screens.row(list.recyclerView, 0).performLongClick();
        // Export moves the picture out of the private space into the export folder, under Image/
        // and then the album's name.
        Screens.tap(list.actionDialog, R.id.layout_output);
        Screens.tap(Screens.dialog(), R.id.tv_confirm);
        Helpers.finishTasks();
        assertFalse(new File(album, "c.jpg").exists());
        assertTrue(new File(Screens.exportFolder(), "Image/默认相册/c.jpg").isFile());
        assertTrue(list.fileList.isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        // The album's cached listing must be emptied too, not only the screen's list.
        assertTrue("the emptied album's listing is empty", PrivateFileManager.INSTANCE.getFolderCache(album.getPath()).isEmpty());
    }

    @Test
    public void eachSortOptionOrdersAsLabelled() {
        // Sizes of 3, 1 and 2 bytes for b, a and c, with b oldest and c newest, make all six
        // orders distinct. The opening order, c a b, is newest first.
        Screens.privateFile(album, "b.jpg", 3, 1_000_000);
        Screens.privateFile(album, "a.jpg", 1, 2_000_000);
        Screens.privateFile(album, "c.jpg", 2, 3_000_000);
        FileListActivity list = openAlbum();
        assertEquals(List.of("c.jpg", "a.jpg", "b.jpg"), names(list.fileList));
        // With this data the six expected orders are oldest first, name ascending, name
        // descending, smallest first, largest first and newest first.
        new FileScreen(list).assertSorts("b.jpg a.jpg c.jpg", "a.jpg b.jpg c.jpg", "c.jpg b.jpg a.jpg", "a.jpg c.jpg b.jpg", "b.jpg c.jpg a.jpg", "c.jpg a.jpg b.jpg");
    }

    @Test
    public void selectAllThenCancelLeavesNothingSelected() {
        MainActivity main = Screens.main(new Intent());
        FileFragment header = Screens.fragment(main, FileFragment.class);
        NewPhotoFragment photos = Screens.fragment(main, NewPhotoFragment.class);
        // The select control in FileFragment's header checks the photo tab's items and switches
        // its own label to the cancel text.
        header.selectTextView.performClick();
        assertTrue(photos.fileItems.get(0).isChecked());
        assertEquals("取消全选", header.selectTextView.getText().toString());
        header.cancelTextView.performClick();
        assertFalse(photos.fileItems.get(0).isChecked());
        // Cancel unchecks the items, hides the action dialog and unregisters it from EventBus.
        assertFalse(photos.actionDialog.isShowing());
        assertFalse(EventBus.getDefault().isRegistered(photos.actionDialog));
    }
}
