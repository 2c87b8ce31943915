package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valsato.privatespace.adater.FolderNameAdapter;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import app.filetype.ImageMedia;
import app.filetype.MediaItem;

/** One of the file lists (a page, a tab or a folder), used through its views as a user would. */
public class FileScreen {

    public final View root;
    public final RecyclerView list;

    public FileScreen(View root) {
        this.root = root;
        this.list = root.findViewById(R.id.recyclerview);
    }

    public FileScreen(Fragment page) {
        this(page.requireView());
    }

    public FileScreen(Activity screen) {
        this(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    public List<MediaItem> items() {
        return ((BaseQuickAdapter<MediaItem, ?>) list.getAdapter()).getData();
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (MediaItem item : items()) {
            names.add(item.getName());
        }
        return names;
    }

    public View row(String name) {
        int index = names().indexOf(name);
        assertTrue(name + " is not listed in " + names(), index >= 0);
        return Screens.row(list, index);
    }

    /** Long-presses the row and returns the action bar it opens. */
    public Dialog select(String name) {
        row(name).performLongClick();
        return Screens.dialog();
    }

    /** The add button's "create folder" entry. */
    public void createFolder(String name) {
        root.findViewById(R.id.iv_add).performClick();
        Screens.tap(Screens.dialog(), R.id.layout_create);
        Screens.enterName(name);
        Helpers.finishTasks();
    }

    public void rename(String name, String newName) {
        Screens.tap(select(name), R.id.layout_rename);
        Screens.enterName(newName);
        Helpers.finishTasks();
    }

    public void move(String name, String folder) {
        Dialog actions = select(name);
        assertTrue("the action bar offers a file's move", actions.findViewById(R.id.layout_move).isClickable());
        Screens.tap(actions, R.id.layout_move);
        RecyclerView folders = Screens.dialog().findViewById(R.id.recyclerview);
        List<com.chad.library.adapter.base.entity.MultiItemEntity> rows = ((FolderNameAdapter) folders.getAdapter()).getItems();
        for (int i = 0; i < rows.size(); i++) {
            if (((ImageMedia) rows.get(i)).getName().equals(folder)) {
                Screens.row(folders, i).performClick();
            }
        }
        Helpers.finishTasks();
    }

    /** Delete or export: the action, then the confirming button. */
    public void confirmAction(String name, int action) {
        Screens.tap(select(name), action);
        Screens.tap(Screens.dialog(), R.id.tv_confirm);
        Helpers.finishTasks();
    }

    /**
     * On a page of one kind (root folder, default folder, hidden folder name) holding the files
     * a, b and c with the given extension: create, rename (not onto a taken name), move, delete
     * and export, each seen on disk and in the list; deleting the two folders left empties it.
     */
    public void operate(File root, String defaultFolder, String kind, String ext) {
        createFolder("旅行");
        assertTrue(new File(root, "旅行").isDirectory());
        Dialog actions = select(defaultFolder);
        assertFalse("a folder alone cannot be moved", actions.findViewById(R.id.layout_move).isClickable());
        Screens.tap(actions, R.id.layout_rename);
        Screens.enterName("旅行");
        assertEquals("“旅行”已存在", ShadowToast.getTextOfLatestToast());
        Screens.enterName("风景");
        Helpers.finishTasks();
        assertFalse("the rename dialog closes", Screens.dialog().isShowing());
        assertFalse("the closed action bar leaves the event bus", EventBus.getDefault().isRegistered(actions));
        assertTrue(new File(root, "风景").isDirectory());

        move("a" + ext, "旅行");
        assertTrue(new File(root, "旅行/a" + ext).isFile());
        confirmAction("b" + ext, R.id.layout_del);
        assertFalse(new File(root, "b" + ext).exists());
        confirmAction("c" + ext, R.id.layout_output);
        assertTrue(new File(Screens.exportFolder(), kind + "/c" + ext).isFile());
        assertEquals(List.of("旅行", "风景"), names());

        confirmAction("旅行", R.id.layout_del);
        confirmAction("风景", R.id.layout_del);
        assertEquals(List.of(), names());
        assertEquals(View.VISIBLE, this.root.findViewById(R.id.layout_empty).getVisibility());
    }

    /**
     * The user opens the import and picks (pick returns the picker's result), then closes the
     * import dialog unanswered: a file that lands in the folder meanwhile shows when the screen
     * is visited again.
     */
    public void closedImportStillRefreshes(ActivityController<? extends Activity> screen, Runnable pick, File later) {
        Screens.later();
        root.findViewById(R.id.iv_add).performClick();
        Screens.tap(Screens.dialog(), R.id.layout_photo);
        screen.pause();
        pick.run();
        screen.resume();
        Screens.dialog().cancel();
        Screens.privateFile(later.getParentFile(), later.getName(), 1, 4_000_000);
        screen.pause().resume();
        Helpers.finishTasks();
        assertTrue(names().contains(later.getName()));
    }

    /**
     * Taps each sort option in turn (date up, name up, name down, size up, size down, date down)
     * and checks the files after the folders against the given orders ("b.jpg a.jpg c.jpg").
     */
    public void assertSorts(String... orders) {
        int[] options = {R.id.pop_layout_date, R.id.pop_layout_name1, R.id.pop_layout_name2, R.id.pop_layout_size1, R.id.pop_layout_size2, R.id.pop_layout_date_reverse};
        for (int i = 0; i < options.length; i++) {
            root.findViewById(R.id.iv_sort).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(options[i]).performClick();
            List<String> expected = List.of(orders[i].split(" "));
            assertEquals(expected, names().subList(names().size() - expected.size(), names().size()));
        }
    }
}
