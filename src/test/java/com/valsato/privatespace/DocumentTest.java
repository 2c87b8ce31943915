/*
 * Tests the document page and its import list end to end, under Robolectric, through a fake media
 * store. MediaFiles is registered under the "media" authority, so the app's media queries get the
 * files listed in its shared static list. Other device files are only written to storage and must
 * be found by the app's own folder scans. setUp resets the provider's static state and builds the
 * device files; each test then opens the page or the import list and waits on background work
 * through Helpers. The third test holds media queries on a semaphore to check how the combined tab
 * behaves when tabs change mid-scan.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valsato.privatespace.view.activity.DocImportListActivity;
import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.view.activity.MainActivity;
import com.valsato.privatespace.view.fragment.DocumentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import app.media.PrivateFileManager;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    /**
     * The host's media store: the documents the test put in the phone's storage. While a gate is
     * set, each query waits for a permit from it, as a slow store would.
     */
    public static class MediaFiles extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates and the test read the same
         * list; setUp clears it because it outlives each test.
         */
        static final List<File> FILES = new ArrayList<>();
        /**
         * Null lets queries answer at once. A Semaphore with zero permits makes each query block
         * until the test releases one, and its queue length shows how many queries are waiting.
         */
        static Semaphore gate;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Blocks the querying thread, not the test thread, so the test can keep idling the
            // main looper while the query waits.
            if (gate != null) {
                gate.acquireUninterruptibly();
            }
            // A single DATA column holding the file path, so paths are all the app can read back.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            for (File file : FILES) {
                // Each selection argument, without its first character, is matched as a name
                // suffix. An argument such as "%.pdf" becomes ".pdf", so a.pdf matches and x.jpg
                // does not.
                for (String like : args) {
                    if (file.getName().endsWith(like.substring(1))) {
                        cursor.addRow(new Object[]{file.getPath()});
                        // Adds a file at most once, even when several arguments match it.
                        break;
                    }
                }
            }
            return cursor;
        }

        /**
         * The store is only read in these tests; the writing calls change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The app's private document folder, where imported files are copied and the page's files
     * live.
     */
    private File root;

    @Before
    public void setUp() {
        // Runs before root is read, since getDocPath is taken after sign-in and storage are set
        // up.
        Screens.signedInWithStorage();
        root = new File(PrivateFileManager.INSTANCE.getDocPath());
        MediaFiles.FILES.clear();
        MediaFiles.gate = null;
        // a.pdf is reachable only through the media store; x.jpg is there to check that a
        // non-document is left out.
        MediaFiles.FILES.add(Screens.deviceFile("Documents/a.pdf", "pdf"));
        MediaFiles.FILES.add(Screens.deviceFile("Pictures/x.jpg", "jpg"));
        // "media" is MediaStore's authority, so the app's queries reach MediaFiles instead of the
        // real store.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        // These two files are not in the media store, so only the scans of these folder paths can
        // find them.
        Screens.deviceFile("tencent/MicroMsg/Download/b.docx", "docx");
        Screens.deviceFile("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/c.txt", "txt");
    }

    /**
     * Finishes the start-up tasks before tapping the nav item that these tests use to reach the
     * document page.
     */
    private ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Helpers.finishTasks();
        main.get().findViewById(R.id.main_bottom_nav_video).performClick();
        return main;
    }

    private DocImportListActivity importList(Intent intent) {
        DocImportListActivity list = Robolectric.buildActivity(DocImportListActivity.class, intent).setup().get();
        // The list is complete only after every scan ends and the loading view is hidden.
        Helpers.waitFor(() -> list.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        return list;
    }

    /**
     * Scan results arrive in no fixed order, so a sorted copy is compared.
     */
    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void documentsOnThePhoneAreListedSearchedPickedAndImported() {
        MainActivity main = main().get();
        FileScreen page = new FileScreen(Screens.fragment(main, DocumentFragment.class));
        page.row("默认文档").performClick();
        // The folder screen is built from the intent the row click started, which the shadow holds
        // until it is read.
        FileListActivity folder = Robolectric.buildActivity(FileListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Helpers.finishTasks();
        folder.findViewById(R.id.iv_add).performClick();
        Intent open = shadowOf(folder).getNextStartedActivity();
        DocImportListActivity list = importList(open);
        FileScreen found = new FileScreen(list);
        // One file from the media store and two from folder scans make up the combined list; x.jpg
        // is left out.
        assertEquals(List.of("a.pdf", "b.docx", "c.txt"), sorted(found.names()));

        // Tab 1 shows only the scan of the first folder path, which holds b.docx.
        Screens.row(list.findViewById(R.id.rv_tab), 1).performClick();
        Helpers.waitFor(() -> found.names().equals(List.of("b.docx")));
        // Written after the scan, so only a refresh can show it.
        Screens.deviceFile("tencent/MicroMsg/Download/d.pdf", "pdf");
        // A moment later, the user pulls the list down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refreshed tab now has b.docx and d.pdf.
        Helpers.waitFor(() -> found.names().size() == 2);
        Screens.row(list.findViewById(R.id.rv_tab), 0).performClick();
        Helpers.waitFor(() -> found.names().size() == 4);
        ((EditText) list.findViewById(R.id.et_search)).setText("C.T");
        assertEquals(List.of("c.txt"), found.names());
        ((EditText) list.findViewById(R.id.et_search)).setText("");

        list.findViewById(R.id.tv_add).performClick();
        // Add with nothing picked keeps the list open.
        assertFalse(list.isFinishing());
        found.row("a.pdf").performClick();
        found.row("b.docx").performClick();
        list.findViewById(R.id.tv_add).performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not route the result back on its own, so it is handed to the folder
        // screen here.
        shadowOf(folder).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.tap(Screens.dialog(), R.id.tv_confirm);
        Helpers.finishTasks();
        // Both picks are copied into the default folder on disk and shown in its list.
        assertTrue(new File(root, "默认文档/a.pdf").isFile() && new File(root, "默认文档/b.docx").isFile());
        assertEquals(List.of("a.pdf", "b.docx"), sorted(new FileScreen(folder).names()));

        new FileScreen(folder).row("a.pdf").performClick();
        Intent view = shadowOf(folder).getNextStartedActivity();
        // The document opens in another app through a content URI, with the MIME type taken from
        // the extension.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void thePageRenamesMovesDeletesExportsAndSorts() {
        Screens.privateFile(root, "b.pdf", 3, 1_000_000);
        Screens.privateFile(root, "a.pdf", 1, 2_000_000);
        Screens.privateFile(root, "c.pdf", 2, 3_000_000);
        ActivityController<MainActivity> main = main();
        FileScreen page = new FileScreen(Screens.fragment(main.get(), DocumentFragment.class));
        // Expected orders for the six options, in the order assertSorts taps them.
        page.assertSorts("b.pdf a.pdf c.pdf", "a.pdf b.pdf c.pdf", "c.pdf b.pdf a.pdf", "a.pdf c.pdf b.pdf", "b.pdf c.pdf a.pdf", "c.pdf a.pdf b.pdf");
        page.operate(root, "默认文档", "Doc", ".pdf");
        // The picker's result names a.pdf's device path under the extra the page reads.
        Intent picked = new Intent().putStringArrayListExtra("doc_import_list", new ArrayList<>(List.of(MediaFiles.FILES.get(0).getPath())));
        page.closedImportStillRefreshes(main, () -> shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_OK, picked), new File(root, "e.pdf"));
    }

    @Test
    public void theCombinedTabWaitsForEveryScanAfterTheTabsChangeMidScan() {
        // Started with an explicit intent, outside the folder screen.
        DocImportListActivity list = importList(new Intent(RuntimeEnvironment.getApplication(), DocImportListActivity.class));
        FileScreen found = new FileScreen(list);
        RecyclerView tabs = list.findViewById(R.id.rv_tab);
        View loading = list.findViewById(R.id.layout_loading);
        // Fair and empty, so the next media queries queue until released.
        MediaFiles.gate = new Semaphore(0, true);
        // The system tab, then the combined one again before the media store answers.
        Screens.row(tabs, 4).performClick();
        Screens.row(tabs, 0).performClick();
        // Two blocked queries and the three folder scans done: the combined tab has everything but
        // the media store.
        Helpers.waitFor(() -> MediaFiles.gate.getQueueLength() == 2 && list.qqLoaded && list.weChatLoaded && list.dingDingLoaded);
        // Releases both queries, so the system scan started before the switch also finishes.
        MediaFiles.gate.release(2);
        Helpers.waitFor(() -> list.systemLoaded);

        // To the WeChat tab and back to the combined one, while the media store is slow again.
        Screens.row(tabs, 1).performClick();
        Helpers.waitFor(() -> found.names().equals(List.of("b.docx")));
        // The store has no permits now, so the combined tab's new query blocks again.
        Screens.row(tabs, 0).performClick();
        // Stops when the folder scans are done or loading ends early, so the media answer is only
        // released after one of them.
        Helpers.waitFor(() -> list.qqLoaded && list.weChatLoaded && list.dingDingLoaded || loading.getVisibility() == View.GONE);
        MediaFiles.gate.release();
        // Three names mean the combined tab waited for the late media answer too.
        Helpers.waitFor(() -> found.names().size() == 3);
        assertEquals(List.of("a.pdf", "b.docx", "c.txt"), sorted(found.names()));
    }
}
