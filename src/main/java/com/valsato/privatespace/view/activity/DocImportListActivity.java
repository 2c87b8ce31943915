/*
 * Lets the user pick document files from four sources (QQ, WeChat, DingDing and a system scan) and
 * returns the chosen paths to the caller. loadSourceFiles starts an asynchronous scan per source.
 * Each callback stores its results in a per-source list, appends them to allFiles when the current
 * tab still wants them, sets a loaded flag and asks showWhenLoaded whether to render. showFiles
 * then rebuilds fileItems from filterFiles, which applies the tab and the search keyword. Row
 * taps, long presses and the select-all button drive a selection mode held in selectMode,
 * allSelected and each item's checked flag, and the add button sends the checked paths back as an
 * activity result.
 */
package com.valsato.privatespace.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.DocImportTabAdapter;
import com.valsato.privatespace.adater.FileListAdapter;
import com.valsato.privatespace.base.BaseMvpActivity;
import com.valsato.privatespace.widget.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zp.z_file.content.ZFileBean;

import app.filetype.DocMedia;
import app.filetype.MediaItem;
import app.filetype.NamedFlag;
import app.mvp2.LoginContract;
import app.mvp2.LoginPresenterImpl;
import app.filesearch.FileListProvider;
import app.media.ChatStorage;
import app.media.PrivateFileManager;
import app.media.StatusBarUtils;
import com.zp.z_file.async.ZFileQWAsync;
import com.zp.z_file.async.ZFileStipulateAsync;
import com.zp.z_file.common.ZFileManageHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The login view callbacks are left empty here, and onClick serves every button that initData
 * registers.
 */
public class DocImportListActivity extends BaseMvpActivity<LoginPresenterImpl> implements LoginContract.LoginView, View.OnClickListener {



    @Override
    public int getLayoutId() {
        return R.layout.activity_doc_import_list;
    }

    @Override
    public void showMessage(int what, String title) {
    }

    public RelativeLayout loadingLayout;
    public RecyclerView fileRecycler;
    public TextView emptyText;
    public TextView addButton;
    public TextView titleText;
    public TextView selectAllButton;
    public TextView selectCountText;
    public RecyclerView tabRecycler;
    public LinearLayout searchBar;
    public EditText searchInput;
    public ImageView cancelSearchIcon;
    public ImageView clearSearchIcon;
    /**
     * True while rows show checkboxes; a row tap, long press or select-all sets it, and only
     * clearSelection turns it off.
     */
    public boolean selectMode;
    public SmartRefreshLayout refreshLayout;

    public FileListAdapter fileAdapter;
    /**
     * Rows the adapter shows; showFiles rebuilds them from scratch, so check marks last only until
     * the next rebuild.
     */
    public List<MediaItem> fileItems = new ArrayList<>();
    /**
     * Tracks the select-all button label; updateSelectionCount changes it only when every row or
     * no row is checked.
     */
    public boolean allSelected = false;
    public final HashMap<Integer, String> labelMap = new HashMap<>();

    /**
     * Combined results for the "all" tab; scan callbacks append to it, so it has to be cleared
     * before a new round of scans or entries repeat.
     */
    public ArrayList<ZFileBean> allFiles = new ArrayList<>();
    /**
     * Each per-source list holds its scan's latest result, replaced wholesale by the callback even
     * when another tab is active.
     */
    public ArrayList<ZFileBean> qqFiles = new ArrayList<>();
    public ArrayList<ZFileBean> weChatFiles = new ArrayList<>();
    public ArrayList<ZFileBean> dingDingFiles = new ArrayList<>();
    public ArrayList<ZFileBean> systemFiles = new ArrayList<>();
    /**
     * Trimmed search text; an empty string means no name filter.
     */
    public String searchKeyword = "";
    /**
     * Length of the trimmed search text; the clear icon checks it so it only clears a box that has
     * text.
     */
    public int searchLength = 0;
    /**
     * Active tab, one of "all", "QQ", "WeChat", "DingDing" or "System"; every switch in this class
     * matches nothing for any other value.
     */
    public String sourceFilter = "all";
    /**
     * A scan callback sets its flag and showWhenLoaded resets it after rendering, which lets the
     * "all" view wait until all four sources have reported.
     */
    public boolean qqLoaded = false;
    public boolean weChatLoaded = false;
    public boolean dingDingLoaded = false;
    public boolean systemLoaded = false;

    /**
     * Results arrive later through callbacks, which check the sourceFilter current at that moment
     * to decide whether to use them. The loading overlay shown here is hidden again by showFiles.
     */
    private void loadSourceFiles(String filterType) {
        loadingLayout.setVisibility(View.VISIBLE);
        switch (filterType) {
            case "QQ":
            case "WeChat":
            case "DingDing": {
                final List<ZFileBean> temp = new ArrayList<>();
                // The QW loader reads files through the listener registered on the shared helper,
                // so the listener is set before each QQ, WeChat or DingDing scan. Only files with
                // the document extensions from ChatStorage are collected.
                ZFileManageHelp.getInstance().setQWFileLoadListener(new FileListProvider());
                // The list handed to the callback may be null or empty; either way the source's
                // list ends up empty and keeps no old results.
                new ZFileQWAsync(filterType, 0, this, list -> {
                    if (list != null && !list.isEmpty()) {
                        temp.addAll(list);
                    }
                    // If the user has meanwhile switched to a different single source, the result
                    // is stored but neither appended nor flagged, so it does not render.
                    if (filterType.equals("QQ")) {
                        qqFiles.clear();
                        qqFiles.addAll(temp);
                        if (sourceFilter.equals("all") || sourceFilter.equals("QQ")) {
                            allFiles.addAll(qqFiles);
                            qqLoaded = true;
                            showWhenLoaded(sourceFilter);
                        }
                    } else if (filterType.equals("WeChat")) {
                        weChatFiles.clear();
                        weChatFiles.addAll(temp);
                        if (sourceFilter.equals("all") || sourceFilter.equals("WeChat")) {
                            allFiles.addAll(weChatFiles);
                            weChatLoaded = true;
                            showWhenLoaded(sourceFilter);
                        }
                    } else {
                        dingDingFiles.clear();
                        dingDingFiles.addAll(temp);
                        if (sourceFilter.equals("all") || sourceFilter.equals("DingDing")) {
                            allFiles.addAll(dingDingFiles);
                            dingDingLoaded = true;
                            showWhenLoaded(sourceFilter);
                        }
                    }
                    return null;
                }).start(ChatStorage.INSTANCE.getDocumentExtensions());
                break;
            }

            case "System":
                // System scan: same steps as above, but without a load listener.
                new ZFileStipulateAsync(this, list -> {
                    systemFiles.clear();
                    if (list != null && !list.isEmpty()) {
                        systemFiles.addAll(list);
                    }
                    if (sourceFilter.equals("all") || sourceFilter.equals("System")) {
                        allFiles.addAll(systemFiles);
                        systemLoaded = true;
                        showWhenLoaded(sourceFilter);
                    }
                    return null;
                }).start(ChatStorage.INSTANCE.getDocumentExtensions());
                break;
            // Starts four independent scans; showWhenLoaded renders only after the last of them
            // reports, whatever order they finish in.
            case "all":
                loadSourceFiles("QQ");
                loadSourceFiles("WeChat");
                loadSourceFiles("DingDing");
                loadSourceFiles("System");
                break;
        }
    }

    /**
     * Tap positions map to filters in the same order as the labels added below; for example,
     * position 2 is the QQ label and sets "QQ".
     */
    private void setupTabs() {
        DocImportTabAdapter adapter = new DocImportTabAdapter(activity, position -> {
            String previous = sourceFilter;
            switch (position) {
                case 0:
                    sourceFilter = "all";
                    break;
                case 1:
                    sourceFilter = "WeChat";
                    break;
                case 2:
                    sourceFilter = "QQ";
                    break;
                case 3:
                    sourceFilter = "DingDing";
                    break;
                case 4:
                    sourceFilter = "System";
                    break;
            }
            // Any tab tap, including one on the current tab, drops the selection.
            clearSelection();
            // Tapping the current tab does not rescan. On a change the combined list is emptied
            // first, because every callback appends to it, and the loaded flags start over, so
            // the combined view waits for all four new scans.
            if (!previous.equals(sourceFilter)) {
                allFiles.clear();
                qqLoaded = weChatLoaded = dingDingLoaded = systemLoaded = false;
                loadSourceFiles(sourceFilter);
            }
        });
        tabRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        List<NamedFlag> items = new ArrayList<>();
        // The first tab starts marked, matching the initial "all" filter.
        items.add(new NamedFlag(getString(R.string.all), true));
        items.add(new NamedFlag(getString(R.string.weixin), false));
        items.add(new NamedFlag(getString(R.string.qq), false));
        items.add(new NamedFlag(getString(R.string.dingding), false));
        items.add(new NamedFlag(getString(R.string.sys_doc), false));
        adapter.replaceItems(items);
        tabRecycler.setAdapter(adapter);
    }

    /**
     * Views are bound before the adapter and listeners use them, tabs and search are wired next,
     * and only then does the first scan of all sources start.
     */
    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(this, false);
        fileRecycler = findViewById(R.id.recyclerview);
        loadingLayout = findViewById(R.id.layout_loading);
        tabRecycler = findViewById(R.id.rv_tab);
        addButton = findViewById(R.id.tv_add);
        titleText = findViewById(R.id.tv_context);
        selectAllButton = findViewById(R.id.tv_select);
        selectCountText = findViewById(R.id.tv_select_num);
        emptyText = findViewById(R.id.tv_empty);
        searchInput = findViewById(R.id.et_search);
        cancelSearchIcon = findViewById(R.id.iv_cancel);
        clearSearchIcon = findViewById(R.id.iv_del);
        searchBar = findViewById(R.id.layout_search);
        refreshLayout = findViewById(R.id.refresh_layout);

        titleText.setText(getString(R.string.import_doc));
        emptyText.setText(getString(R.string.doc_empty));
        findViewById(R.id.iv_back).setOnClickListener(this);
        addButton.setOnClickListener(this);
        clearSearchIcon.setOnClickListener(this);
        cancelSearchIcon.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        fileAdapter = new FileListAdapter(fileItems, new FileListAdapter.OnFileActionListener() {
            @Override
            public void onRowClick(View view, int position) {
                // The first tap outside selection mode enters it and checks the tapped row; after
                // that, taps are left to the adapter and only trigger a recount here.
                if (!selectMode) {
                    selectMode = true;
                    fileItems.get(position).setChecked(true);
                    fileAdapter.setCheckBoxVisible(true);
                    fileAdapter.setToggleOnClick(true);
                    // Pull-to-refresh and the search bar are switched off while selecting, because
                    // a reload or a new search rebuilds fileItems and would drop the check marks.
                    refreshLayout.setEnableRefresh(false);
                    searchBar.setVisibility(View.GONE);
                    cancelSearchIcon.setVisibility(View.VISIBLE);
                }
                updateSelectionCount();
            }

            @Override
            public void onCheckBoxClick(View view, int position) {
                updateSelectionCount();
            }

            @Override
            public void onRowLongClick(int position) {
                // A long press enters selection mode in any state and checks the pressed row.
                selectMode = true;
                fileItems.get(position).setChecked(true);
                fileAdapter.setCheckBoxVisible(true);
                fileAdapter.setToggleOnClick(true);
                refreshLayout.setEnableRefresh(false);
                searchBar.setVisibility(View.GONE);
                cancelSearchIcon.setVisibility(View.VISIBLE);
                updateSelectionCount();
            }

            @Override
            public void onRowChecked(int position) {
            }
        });
        fileRecycler.setAdapter(fileAdapter);
        // Three-column grid.
        fileRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        int spacing = getResources().getDimensionPixelSize(R.dimen.qb_px_4);
        fileRecycler.addItemDecoration(new SpaceItemDecoration(spacing));
        fileRecycler.setNestedScrollingEnabled(false);
        // A pull re-runs the current tab's scan. Only the combined list is cleared first, because
        // a single-source view reads its own list, which the callback replaces.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                if (sourceFilter.equals("all")) {
                    allFiles.clear();
                }
                loadSourceFiles(sourceFilter);
            }
        });

        setupTabs();
        setupSearch();
        // The initial load uses the default "all" filter.
        loadSourceFiles(sourceFilter);
    }



    /**
     * Each case matches one of the views registered in initData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cancel:
                clearSelection();
                break;
            case R.id.iv_del:
                // Clears only when there is text; setting the text fires afterTextChanged, which
                // resets the keyword and redraws the list.
                if (searchLength > 0) {
                    searchInput.setText("");
                }
                break;
            case R.id.tv_add:
                // Collects the path of every checked row in display order; with none checked, the
                // tap does nothing and the screen stays open.
                ArrayList<String> docPaths = new ArrayList<>();
                for (MediaItem item : fileItems) {
                    if (item.isChecked()) {
                        docPaths.add(item.getFilePath());
                    }
                }
                if (docPaths.size() > 0) {
                    Intent intent = new Intent();
                    // The caller gets the list under this extra key together with RESULT_OK.
                    intent.putExtra("doc_import_list", docPaths);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_select:
                // Select-all is a toggle whose direction depends on allSelected; either way,
                // selection mode stays on.
                selectMode = true;
                int selectedCount = 0;
                if (allSelected == false) {
                    allSelected = true;
                    selectAllButton.setText(getString(R.string.select_no));
                    fileAdapter.setCheckBoxVisible(true);
                    fileAdapter.setToggleOnClick(true);
                    cancelSearchIcon.setVisibility(View.VISIBLE);
                    addButton.setBackgroundResource(R.drawable.selector_default18_btn);
                    // The count shown is the row total, so 12 rows show 12; the deselect branch
                    // leaves it at 0.
                    selectedCount = fileItems.size();
                } else {
                    allSelected = false;
                    selectAllButton.setText(getString(R.string.select_all));
                    addButton.setBackgroundResource(R.drawable.bg_radius_17_grey2);
                }
                if (fileItems != null && fileAdapter != null && fileItems.size() > 0) {
                    for (int i = 0; i < fileItems.size(); i++) {
                        MediaItem item = fileItems.get(i);
                        if (allSelected == false) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                    }
                    fileAdapter.notifyDataSetChanged();
                }
                refreshLayout.setEnableRefresh(false);
                searchBar.setVisibility(View.GONE);
                selectCountText.setText("已选中" + selectedCount + "个文件");
                break;
        }
    }

    /**
     * Recounts the checked rows after a tap and updates the select-all label and the add button to
     * match.
     */
    private void updateSelectionCount() {
        int selectedCount = 0;
        for (int i = 0; i < fileItems.size(); i++) {
           
            if (fileItems.get(i).isChecked()) {
                selectedCount++;
            }
        }

        // With 5 rows: 5 checked switches the label to deselect, 0 switches it back to select all,
        // and 3 keeps whatever it was. With no rows, 0 equals the size 0, so this first branch
        // runs.
        if (selectedCount == fileItems.size()) {
            allSelected = true;
            selectAllButton.setText(getString(R.string.select_no));
        } else if (selectedCount == 0) {
            allSelected = false;
            selectAllButton.setText(getString(R.string.select_all));
        }

        selectCountText.setText(getString(R.string.select_clicknum, selectedCount));
        if (selectedCount > 0) {
            addButton.setBackgroundResource(R.drawable.selector_default18_btn);
        } else {
            addButton.setBackgroundResource(R.drawable.bg_radius_17_grey2);
        }
    }


    /**
     * The argument is only tested for being empty. The rows come from filterFiles for the current
     * tab and keyword, so passing allFiles still shows just the active source. Entries whose isFile()
     * is false are skipped.
     */
    private void showFiles(List<ZFileBean> files) {
        // Ends the pull-to-refresh indicator after a 500 ms delay.
        refreshLayout.finishRefresh(500);
        fileItems.clear();
        if (files != null && !files.isEmpty()) {
            List<ZFileBean> filtered = filterFiles(searchKeyword, sourceFilter);
            List<MediaItem> mediaItems = new ArrayList<>();
            for (ZFileBean item : filtered) {
                if (item.isFile()) {
                    // Each row takes its name, path, modification time and size from the file on
                    // disk, not from the scan entry.
                    File file = new File(item.getFilePath());
                    MediaItem mediaItem = new DocMedia();
                    mediaItem.setName(file.getName());
                    mediaItem.setFilePath(file.getPath());
                    mediaItem.setLastModified(file.lastModified());
                    mediaItem.setSize(file.length());
                    mediaItems.add(mediaItem);
                }
            }
            // The final row order comes from sortMediaWithHeader, not from scan order.
            fileItems.addAll(PrivateFileManager.INSTANCE.sortMediaWithHeader(1, mediaItems));
        }
        // The empty state is set before the overlay is hidden, so an empty result shows the empty
        // text rather than a blank grid.
        updateEmptyState();
        loadingLayout.setVisibility(View.GONE);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every row, restores the search bar and pull-to-refresh, and resets the count text
     * and add button.
     */
    private void clearSelection() {
        this.allSelected = false;
        this.selectMode = false;
        selectAllButton.setText(getString(R.string.select_all));
        cancelSearchIcon.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        fileAdapter.setCheckBoxVisible(false);
        fileAdapter.setToggleOnClick(false);
        refreshLayout.setEnableRefresh(true);
        if (fileItems != null && fileAdapter != null && fileItems.size() > 0) {
            for (int i = 0; i < fileItems.size(); i++) {
                MediaItem item = fileItems.get(i);
                item.setChecked(false);
            }
            fileAdapter.notifyDataSetChanged();
        }
        selectCountText.setText("已选中0个文件");
        addButton.setBackgroundResource(R.drawable.bg_radius_17_grey2);
    }

    /**
     * Returns a copy of the chosen source's list, narrowed to entries whose file name contains the
     * keyword, ignoring case. For example, "rep" keeps "Q3 Report.docx". An empty keyword returns
     * the whole copy, and an unknown filter gives an empty list.
     */
    private List<ZFileBean> filterFiles(String keyword, String filter) {
        // The result is a new list, so it stays intact when the source lists are later cleared or
        // refilled.
        final List<ZFileBean> baseList = new ArrayList<>();
        switch (filter) {
            case "QQ":
                baseList.addAll(qqFiles);
                break;
            case "WeChat":
                baseList.addAll(weChatFiles);
                break;
            case "DingDing":
                baseList.addAll(dingDingFiles);
                break;
            case "System":
                baseList.addAll(systemFiles);
                break;
            case "all":
                baseList.addAll(allFiles);
                break;
        }
        final List<ZFileBean> result = new ArrayList<>();
        if (!keyword.isEmpty()) {
            // The keyword is matched literally so that characters like "(" or "+" cannot break the search
            Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
            if (!baseList.isEmpty()) {
                for (ZFileBean item : baseList) {
                    if (pattern.matcher(item.getFileName()).find()) {
                        result.add(item);
                    }
                }
            }
            return result;
        }
        return baseList;
    }

    /**
     * Redraws the current tab from the lists already loaded, without rescanning; afterTextChanged
     * calls it on each edit.
     */
    private void refreshFiles() {
        switch (sourceFilter) {
            case "QQ":
                showFiles(qqFiles);
                break;
            case "WeChat":
                showFiles(weChatFiles);
                break;
            case "DingDing":
                showFiles(dingDingFiles);
                break;
            case "System":
                showFiles(systemFiles);
                break;
            case "all":
                showFiles(allFiles);
                break;
        }
    }

    /**
     * The list is filtered as the user types, not on submit.
     */
    private void setupSearch() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are dropped, so a box with only spaces counts as
                // empty and shows every file.
                searchLength = s.toString().trim().length();
                if (searchLength > 0) {
                    searchInput.setClickable(true);
                    // The icon shows the clear image while there is text and the search image
                    // otherwise.
                    clearSearchIcon.setImageResource(R.drawable.btn_shanchushuru);
                } else {
                    searchInput.setClickable(false);
                    clearSearchIcon.setImageResource(R.drawable.icon_sousuo);
                }
                searchKeyword = s.toString().trim();
                // The list is rebuilt on every keystroke.
                refreshFiles();
            }
        });
    }

    /**
     * Supplies the presenter type the base class is parameterised with; nothing in this class
     * calls it.
     */
    @Override
    public LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    public void showLoginPage() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    // Shows the collected files once every source the filter waits for has reported back
    private void showWhenLoaded(String filter) {
        // For a single source, the flag is reset after rendering, so a later call for that source
        // does not redraw. For "all", nothing renders until every flag is set; after QQ, WeChat
        // and System report, the view still waits for DingDing.
        switch (filter) {
            case "QQ":
                if (qqLoaded) {
                    showFiles(allFiles);
                    qqLoaded = false;
                }
                break;
            case "WeChat":
                if (weChatLoaded) {
                    showFiles(allFiles);
                    weChatLoaded = false;
                }
                break;
            case "DingDing":
                if (dingDingLoaded) {
                    showFiles(allFiles);
                    dingDingLoaded = false;
                }
                break;
            case "System":
                if (systemLoaded) {
                    showFiles(allFiles);
                    systemLoaded = false;
                }
                break;
            case "all":
                if (qqLoaded && weChatLoaded && dingDingLoaded && systemLoaded) {
                    showFiles(allFiles);
                    qqLoaded = false;
                    weChatLoaded = false;
                    dingDingLoaded = false;
                    systemLoaded = false;
                }
                break;
        }
    }

    /**
     * Switches between the grid and the empty message, and makes select-all unclickable when there
     * is nothing to select.
     */
    private void updateEmptyState() {
        if (fileItems.size() > 0) {
            fileRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            selectAllButton.setClickable(true);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            fileRecycler.setVisibility(View.GONE);
            selectAllButton.setClickable(false);
        }
    }
}
