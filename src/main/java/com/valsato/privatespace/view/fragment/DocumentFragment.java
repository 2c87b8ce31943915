/*
 * Lists the documents and folders kept under the private document root in a two-column grid, and
 * lets the user import, create, rename, delete, move and export them. Each file operation runs as
 * a TaskExecutor job whose id goes into pendingTasks with the root path, and the job's normal path
 * ends by calling cacheFolder on that root. When the matching TaskEvent arrives over EventBus on
 * the main thread, onTaskEvent rebuilds items from getFolderCache, reapplies the current sort and
 * updates the empty view. A long press or select-all turns on the adapter's edit mode and shows
 * the operation dialog, whose actions work on every checked item, except rename, which uses
 * selectedIndex. Imports go through DocImportListActivity with request code 250, and importPending
 * makes the next onResume skip its own refresh.
 */
package com.valsato.privatespace.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.FolderListAdapter;
import com.valsato.privatespace.base.BaseMVPFragment;
import com.valsato.privatespace.view.activity.DocImportListActivity;
import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.widget.SpaceItemDecoration;

import app.dialog.ConfirmDialog;
import app.dialog.FolderListDialog;
import app.dialog.FolderOperationDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.InputTipDialog;
import app.dialog.SelectPhotoDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.SortPopupWindow;
import app.filetype.DocFolder;
import app.filetype.DocMedia;
import app.filetype.MediaItem;
import app.filetype.task.SelectionEvent;
import app.filetype.task.TaskEvent;
import app.media.DensityUtils;
import app.media.FileErrorReporter;
import app.media.MediaTypes;
import app.media.PrivateFileManager;
import app.media.TaskExecutor;
import app.media.DebugLog;
import app.media.ToastUtils;
import app.media.AppSettings;
import app.mvp2.RegisterContract;
import app.mvp2.RegisterPresenterImpl;

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Header clicks for sort, select, cancel, add and import all reach onClick, which switches on the
 * view id. The RegisterView callbacks are left empty, and this class makes no presenter calls of
 * its own.
 */
public class DocumentFragment extends BaseMVPFragment<RegisterPresenterImpl> implements RegisterContract.RegisterView,
        View.OnClickListener {
    private TextView contextText, selectText, importStateText, emptyText, savePathText;
    private ImageView sortIcon, cancelIcon, importStateIcon, addIcon;
    private ProgressBar loadingBar;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter. Because the field is final, every refresh and sort clears and refills
     * this one list instead of assigning a new one.
     */
    private final List<MediaItem> items = new ArrayList<>();
    private FolderListAdapter folderAdapter;
    /**
     * Drives the select button's toggle. updateSelectionState sets it true when every item is
     * checked and false when none are, and leaves it unchanged when only some are checked.
     */
    private boolean allSelected = false;
    /**
     * Built once in setupActionDialog. Whether it is showing is what onItemClick uses to decide
     * between opening an item and treating the click as a selection change.
     */
    private FolderOperationDialog actionDialog;
    private LinearLayout importStateLayout, emptyLayout, closeLayout;
    /**
     * Read from PrivateFileManager once, when the fragment object is constructed. Every task
     * caches this folder and stores it as its pendingTasks value, and onTaskEvent later uses it as
     * the getFolderCache key.
     */
    private final String rootPath = PrivateFileManager.INSTANCE.getDocPath();
    /**
     * Starts equal to rootPath. In this class it is read only as the destination folder for
     * imported files.
     */
    private String currentPath = rootPath;
    /**
     * Index of the first checked item, as found by updateSelectionState. onRename reads it to pick
     * the item to rename, so it stays current only when selection went through that method.
     */
    private int selectedIndex;
    // task id -> folder path the task refreshes
    private final HashMap<Integer, String> pendingTasks = new HashMap<>();
    private SortPopupWindow sortPopup;
    /**
     * Sort codes are PrivateFileManager's SORT_* constants. The default is date descending.
     */
    private int sortType = PrivateFileManager.SORT_TIME_DESC;
    /**
     * Set in onActivityResult after a successful return from the import picker. The system calls
     * onActivityResult before onResume, so onResume sees the flag and skips its refresh once.
     */
    private boolean importPending = false;

    /**
     * Asks PrivateFileManager for a sorted copy of items, copies it back into the same list and
     * redraws. The code is remembered so that onTaskEvent reapplies the same order after every
     * rebuild.
     */
    private void sortItems(int sortType) {
        List<MediaItem> sortedList = PrivateFileManager.INSTANCE.sortMediaWithHeader(sortType, items);
        items.clear();
        items.addAll(sortedList);
        folderAdapter.notifyDataSetChanged();
        this.sortType = sortType;
    }

    /**
     * Wires the four operations of the selection dialog. Each operation builds its own confirm or
     * input dialog, and only after confirmation submits a background task recorded in
     * pendingTasks, so the list refreshes when that task's event comes back.
     */
    private void setupActionDialog() {
        actionDialog = new FolderOperationDialog(getContext());
        actionDialog.setListener(new FolderOperationDialog.FolderOperationListener() {
            @Override
            public void onRename() {
                // 214: folder, 215: document
                if (items.get(selectedIndex).getItemType() == FolderListAdapter.TYPE_DOC_FOLDER) {
                    DocFolder docFolder = (DocFolder) items.get(selectedIndex);
                    CreateFolderDialog createFolderDialog = new CreateFolderDialog(getContext());
                    createFolderDialog.setTitleText(getString(R.string.rename));
                    createFolderDialog.setDefaultName(docFolder.getName());
                    createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String newFolderName) {
                            // The name is checked against rootPath, not against the item's own
                            // parent. On a clash a toast is shown and the dialog stays open so the
                            // user can pick another name.
                            File file = new File(rootPath + File.separator + newFolderName);
                            if (file.exists()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, newFolderName));
                            } else {
                                // The rename and the cache refresh run together off the main
                                // thread, so the cache that onTaskEvent reads already holds the
                                // new name.
                                Function0<Object> task = () -> {
                                    PrivateFileManager.INSTANCE.renameFile(docFolder.getFilePath(), newFolderName);
                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                    return null;
                                };
                                // Type 5 is one of the values 1 to 7 this class submits, and
                                // onTaskEvent acts only on event types in that range. The returned
                                // id is the key that matches the event back to this fragment.
                                int taskHashCode = TaskExecutor.INSTANCE.submit(task, 5);
                                pendingTasks.put(taskHashCode, rootPath);
                                // The dialog is dismissed only after the task is queued. The
                                // selection is cleared later, by resetSelection in onTaskEvent.
                                createFolderDialog.dismiss();
                            }
                        }
                    });
                    createFolderDialog.show();
                } else if (items.get(selectedIndex).getItemType() == FolderListAdapter.TYPE_DOC_FILE) {
                    DocMedia docMedia = (DocMedia) items.get(selectedIndex);
                    // The extension is split off so the user edits only the base name, and it is
                    // appended again on confirm. If the user keeps the base name "a" and the
                    // suffix getFileSuffix returned is S, the clash check and the rename both use
                    // "a" + S.
                    String fileSuffix = PrivateFileManager.INSTANCE.getFileSuffix(docMedia.getName());
                    CreateFolderDialog createFileDialog = new CreateFolderDialog(getContext());
                    createFileDialog.setTitleText(getString(R.string.rename));
                    createFileDialog.setDefaultName(PrivateFileManager.INSTANCE
                            .getFileNameWithoutSuffix(docMedia.getName()));
                    createFileDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String newFolderName) {
                            File file = new File(rootPath + File.separator + newFolderName + fileSuffix);
                            if (file.exists()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, newFolderName));
                            } else {
                                Function0<Object> task = () -> {
                                    PrivateFileManager.INSTANCE.renameFile(docMedia.getFilePath(), newFolderName + fileSuffix);
                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                    return null;
                                };
                                int taskHashCode = TaskExecutor.INSTANCE.submit(task, 5);
                                pendingTasks.put(taskHashCode, rootPath);
                                createFileDialog.dismiss();
                            }
                        }
                    });
                    createFileDialog.show();
                }
            }

            @Override
            public void onDelete() {
                // Deletion needs explicit confirmation. The cancel action has an empty handler, so
                // cancelling leaves the selection and the action dialog as they were.
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setDialogTitle(getString(R.string.del_file));
                confirmDialog.setMessage(getString(R.string.del_file_tip));
                confirmDialog.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                    @Override
                    public void onPrimaryClick() {
                    }
                });
                confirmDialog.setSecondaryAction(getString(R.string.delete), new ConfirmDialog.OnSecondaryClickListener() {
                    @Override
                    public void onSecondaryClick() {
                        // The task reads the checked flags when it runs, on the executor's thread,
                        // and deletes every checked item, whether it is a file or a folder. It
                        // then caches the root folder once.
                        Function0<Object> task = () -> {
                            for (MediaItem docItem : items) {
                                if (docItem.isChecked()) {
                                    String filePath = docItem.getFilePath();
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(filePath);
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // Type 3 marks a delete task. As with every task here, the id is stored
                        // against rootPath so the finished event can reload that folder.
                        int taskHashCode = TaskExecutor.INSTANCE.submit(task, 3);
                        pendingTasks.put(taskHashCode, rootPath);
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onMove() {
                // The picker is given the document root and the "doc" category, and it reports the
                // chosen destination through onFolderSelected.
                FolderListDialog iosFolderDialog = new FolderListDialog(requireContext(),
                        rootPath, "doc");
                iosFolderDialog.setListener(new FolderListDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(String targetPath) {
                        // A move is done as a copy to the target folder under the same name,
                        // followed by deleting the source. Null entries are skipped.
                        Function0<Object> task = () -> {
                            for (MediaItem docItem : items) {
                                if (docItem != null && docItem.isChecked()) {
                                    String filePath = docItem.getFilePath();
                                    PrivateFileManager.INSTANCE.copyToPath(filePath, targetPath + File.separator + docItem.getName());
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(filePath);
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        int taskHashCode = TaskExecutor.INSTANCE.submit(task, 2);
                        pendingTasks.put(taskHashCode, rootPath);
                    }
                });
                iosFolderDialog.show();
            }

            @Override
            public void onOutput() {
                // Without storage permission, the permission dialog is shown instead and nothing
                // is exported.
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setDialogTitle(getString(R.string.import_file));
                    confirmDialog.setMessage(getString(R.string.output_tip));
                    confirmDialog.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                        @Override
                        public void onPrimaryClick() {
                            // Cancel closes the action dialog but leaves the items checked and the
                            // adapter in edit mode.
                            actionDialog.dismiss();
                        }
                    });
                    confirmDialog.setSecondaryAction(getString(R.string.output), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            // With an empty list no task is submitted, so no event arrives and the
                            // selection UI stays as it is.
                            if (items != null && !items.isEmpty()) {
                                Function0<Object> task = () -> {
                                    for (MediaItem docItem : items) {
                                        if (docItem.isChecked()) {
                                            // Each checked item is handed to moveFileWithScan in
                                            // turn. On success, onTaskEvent shows the save-path
                                            // banner for type 6.
                                            PrivateFileManager.INSTANCE.moveFileWithScan(docItem.getFilePath());
                                        }
                                    }
                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                    return null;
                                };
                                // Type 6 is the export task. onTaskEvent checks for this type to
                                // show the save path for five seconds.
                                int taskHashCode = TaskExecutor.INSTANCE.submit(task, 6);
                                pendingTasks.put(taskHashCode, rootPath);
                            }
                        }
                    });
                    confirmDialog.show();
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }
        });
        // The back key leaves selection mode through resetSelection. Returning false leaves the
        // key unconsumed, so the dialog's own key handling still runs.
        actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    resetSelection();
                }
                return false;
            }
        });
    }

    /**
     * Shown only after a successful import (type 4). AppSettings.isNoTip suppresses it, and the
     * confirm action does nothing beyond closing.
     */
    private void showImportSuccess() {
        if (!AppSettings.isNoTip(getContext())) {
            InputSuccessDialog inputSuccessDialog = new InputSuccessDialog(getContext());
            inputSuccessDialog.setTitleText(getString(R.string.import_succeeded));
            inputSuccessDialog.setMessage(getString(R.string.input_suc_tip));
            inputSuccessDialog.setConfirmAction(getString(R.string.i_know), () -> {
            });
            inputSuccessDialog.show();
        }
    }

    /**
     * Recounts all checked items and checked folders, then syncs the action dialog, the select-all
     * label and a SelectionEvent with the result. It is called after every click or long press
     * that can change a check.
     */
    private void updateSelectionState() {
        int count = 0;
        int folderCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                count++;
                if (items.get(i).getItemType() == FolderListAdapter.TYPE_DOC_FOLDER) {
                    folderCount++;
                }
            }
            // Only the first checked item meets count == 1 while checked. With items 2 and 5
            // checked, i = 2 sets selectedIndex to 2, and at i = 5 the count is 2, so it is not
            // overwritten.
            if (count == 1 && items.get(i).isChecked()) {
                selectedIndex = i;
            }
        }
        // The dialog is opened when anything is checked, but this method never closes it when the
        // count falls to zero.
        if (!actionDialog.isShowing() && count > 0) {
            actionDialog.show();
        }
        // An empty list also takes this branch, because 0 == 0, so allSelected becomes true.
        if (count == items.size()) {
            allSelected = true;
            selectText.setText(getString(R.string.select_no));
        } else if (count == 0) {
            allSelected = false;
            selectText.setText(getString(R.string.select_all));
        }
        // Exactly one event is posted on every call: code 0 for one folder alone, 1 for several
        // items including a folder, 4 for one file alone, 2 for several files and 3 for nothing
        // checked. A checked folder always implies count ≥ 1, so no case is missed.
        if (folderCount == 1 && count == 1) {
            EventBus.getDefault().post(new SelectionEvent(0));
        } else if (folderCount > 0 && count > 1) {
            EventBus.getDefault().post(new SelectionEvent(1));
        } else if (folderCount == 0 && count == 1) {
            EventBus.getDefault().post(new SelectionEvent(4));
        } else if (folderCount == 0 && count > 1) {
            EventBus.getDefault().post(new SelectionEvent(2));
        } else if (folderCount == 0 && count == 0) {
            EventBus.getDefault().post(new SelectionEvent(3));
        }
    }

    /**
     * The title travels in the bundle, so each instance keeps its own, also when restored.
     */
    public static DocumentFragment newInstance(String str) {
        // The title is read back from the "title" argument in initViews.
        Bundle bundle = new Bundle();
        DocumentFragment fragment = new DocumentFragment();
        bundle.putString("title", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called after each sort choice. Nothing happens when the popup is missing or already hidden,
     * and any exception from dismiss is dropped.
     */
    private void dismissSortPopupWindow() {
        if (sortPopup != null && sortPopup.isShowing()) {
            try {
                sortPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Leaves selection mode completely: closes the action dialog, restores the select-all label
     * and the add icon, turns off edit mode and clears every check. It runs on cancel, on back in
     * the action dialog and at the start of every handled task event.
     */
    private void resetSelection() {
        allSelected = false;
        if (actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        selectText.setText(getString(R.string.select_all));
        cancelIcon.setVisibility(View.GONE);
        addIcon.setVisibility(View.VISIBLE);
        folderAdapter.setEditMode(false);
        folderAdapter.setSelectOnClick(false);

        // The checks are cleared and a single notifyDataSetChanged redraws all rows; an empty list
        // skips both.
        if (items != null && folderAdapter != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The select button stops responding to clicks while the list is empty, so select-all cannot
     * enter edit mode on nothing.
     */
    private void updateEmptyState() {
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            selectText.setClickable(true);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            selectText.setClickable(false);
        }
    }

    /**
     * The popup is built once and reused. Each listener applies its sort code through sortItems,
     * which also records it for later rebuilds, and then closes the popup.
     */
    private void initSortPopup() {
        if (sortPopup == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_sort_layout, null);
            sortPopup = new SortPopupWindow(contentView);
            sortPopup.setListener(new SortPopupWindow.SortListener() {
                @Override
                public void onNameAscending() {
                    sortItems(PrivateFileManager.SORT_NAME_ASC);
                    dismissSortPopupWindow();
                }

                @Override
                public void onDateAscending() {
                    sortItems(PrivateFileManager.SORT_TIME_ASC);
                    dismissSortPopupWindow();
                }

                @Override
                public void onSizeAscending() {
                    sortItems(PrivateFileManager.SORT_SIZE_ASC);
                    dismissSortPopupWindow();
                }

                @Override
                public void onSizeDescending() {
                    sortItems(PrivateFileManager.SORT_SIZE_DESC);
                    dismissSortPopupWindow();
                }

                @Override
                public void onDateDescending() {
                    sortItems(PrivateFileManager.SORT_TIME_DESC);
                    dismissSortPopupWindow();
                }

                @Override
                public void onNameDescending() {
                    sortItems(PrivateFileManager.SORT_NAME_DESC);
                    dismissSortPopupWindow();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Binds the views, sets the title and the empty-state text, then builds the action dialog
     * before the adapter, because the adapter's click callbacks test actionDialog.isShowing().
     */
    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        contextText = view.findViewById(R.id.tv_context);
        selectText = view.findViewById(R.id.tv_select);
        sortIcon = view.findViewById(R.id.iv_sort);
        cancelIcon = view.findViewById(R.id.iv_cancel);
        importStateLayout = view.findViewById(R.id.layout_import_state);
        importStateIcon = view.findViewById(R.id.iv_import_state);
        importStateText = view.findViewById(R.id.tv_import_state);
        loadingBar = view.findViewById(R.id.pb_loading);
        emptyLayout = view.findViewById(R.id.layout_empty);
        emptyText = view.findViewById(R.id.tv_empty);
        closeLayout = view.findViewById(R.id.layout_close);
        savePathText = view.findViewById(R.id.tv_save_path);
        addIcon = view.findViewById(R.id.iv_add);

        // getArguments() is read without a null check, so the fragment relies on being created
        // through newInstance.
        contextText.setText(getArguments().getString("title"));
        emptyText.setText(getString(R.string.import_doc_empty_tip));

        sortIcon.setOnClickListener(this);
        selectText.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        view.findViewById(R.id.tv_import).setOnClickListener(this);

        setupActionDialog();

        // The adapter is given this fragment's items list. Every refill of that list is followed
        // by notifyDataSetChanged in this class.
        folderAdapter = new FolderListAdapter(items, new FolderListAdapter.OnFolderItemListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Outside selection mode, a click opens the item: a folder opens in
                // FileListActivity with its name and path, and a file is passed to
                // DensityUtils.openDocument.
                if (!actionDialog.isShowing()) {
                    if (items.get(index).getItemType() == FolderListAdapter.TYPE_DOC_FOLDER) {
                        DocFolder docFolder = (DocFolder) items.get(index);
                        FileListActivity.launch(docFolder.getName(), docFolder.getFilePath(), 1,
                                "doc", true, requireContext());
                    } else if (items.get(index).getItemType() == FolderListAdapter.TYPE_DOC_FILE) {
                        DensityUtils.openDocument(items.get(index).getFilePath(), getContext());
                    }
                } else {
                    // While the action dialog is showing, a click counts as a selection change, so
                    // the counts, labels and events are recomputed.
                    updateSelectionState();
                }
            }

            @Override
            public void onItemLongClick(int index) {
                // A long press checks the pressed item first, then enters edit mode, so
                // updateSelectionState finds at least one checked item and opens the action
                // dialog.
                items.get(index).setChecked(true);
                folderAdapter.setEditMode(true);
                folderAdapter.setSelectOnClick(true);
                cancelIcon.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);
                updateSelectionState();
            }

            @Override
            public void onFirstItemShown(View itemView, int index) {
            }

            @Override
            public void onCheckClick(View view, int position) {
                updateSelectionState();
            }

            @Override
            public void onItemRemoved(int position) {
            }
        });
        recyclerView.setAdapter(folderAdapter);
        // Two columns, with SpaceItemDecoration adding the qb_px_12 gap between cells. Nested
        // scrolling is off so an enclosing scroll container handles scrolling.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int space = getResources().getDimensionPixelSize(R.dimen.qb_px_12);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        recyclerView.setNestedScrollingEnabled(false);
        initSortPopup();
    }

    @Override
    public RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl();
    }

    @Override
    public void showRegisterPage() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 250 && resultCode == Activity.RESULT_OK) {
            // Set before the data check, so even an empty or missing result suppresses the next
            // onResume refresh.
            importPending = true;
            if (data != null) {
                ArrayList<String> importList = data.getStringArrayListExtra("doc_import_list");
                if (importList != null && !importList.isEmpty()) {
                    // The destination is captured here, so the queued task uses the path current
                    // at this moment.
                    String targetPath = currentPath;
                    InputTipDialog inputTipDialog = new InputTipDialog(getContext());
                    inputTipDialog.setTitleText(getString(R.string.import_file));
                    inputTipDialog.setMessage(getString(R.string.input_file_num, importList.size()));
                    // The action labelled delete copies each valid file into the target and then
                    // deletes the source, turning the import into a move.
                    inputTipDialog.setCancelAction(getString(R.string.delete), new InputTipDialog.TipCancelListener() {
                        @Override
                        public void onCancel() {
                            Function0<Object> task = () -> {
                                // Missing files are skipped silently; existing files that are not
                                // documents are counted. The exception is thrown only when that
                                // count reaches the list size. With two existing non-document
                                // paths it fires at the second; if one of the two is missing, the
                                // count stops at 1 and the task finishes normally.
                                int invalidCount = 0;
                                for (String sourcePath : importList) {
                                    File file = new File(sourcePath);
                                    if (file.exists() && MediaTypes.INSTANCE.isDocumentFile(sourcePath)) {
                                        PrivateFileManager.INSTANCE.copyToPath(sourcePath, targetPath + File.separator + file.getName());
                                        PrivateFileManager.INSTANCE.deleteFileOrFolder(sourcePath);
                                    } else if (file.exists() && !MediaTypes.INSTANCE.isDocumentFile(sourcePath)) {
                                        invalidCount++;
                                        if (invalidCount == importList.size()) {
                                            // The throw ends the task before cacheFolder, so no
                                            // folder refresh happens through this task's normal
                                            // path.
                                            throw new RuntimeException("不支持导入该格式的文档");
                                        }
                                    }
                                }
                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                return null;
                            };
                            // Both import variants use type 4, which onTaskEvent checks to show
                            // the success state or, through reportError, the failure banner.
                            int taskHashCode = TaskExecutor.INSTANCE.submit(task, 4);
                            pendingTasks.put(taskHashCode, rootPath);

                            // The status bar switches to the spinning "importing" state right
                            // away. onTaskEvent replaces it with success or failure when the
                            // task's event arrives.
                            importStateLayout.setVisibility(View.VISIBLE);
                            importStateIcon.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            importStateText.setText(getString(R.string.importing));
                        }
                    });
                    // The keep action runs the same checks as the delete action but only copies,
                    // leaving the source files in place.
                    inputTipDialog.setConfirmAction(getString(R.string.retain), new InputTipDialog.TipConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Function0<Object> task = () -> {
                                int invalidCount = 0;
                                for (String sourcePath : importList) {
                                    File file = new File(sourcePath);
                                    if (file.exists() && MediaTypes.INSTANCE.isDocumentFile(sourcePath)) {
                                        PrivateFileManager.INSTANCE.copyToPath(sourcePath, targetPath + File.separator + file.getName());
                                    } else if (file.exists() && !MediaTypes.INSTANCE.isDocumentFile(sourcePath)) {
                                        invalidCount++;
                                        if (invalidCount == importList.size()) {
                                            throw new RuntimeException("不支持导入该格式的文档");
                                        }
                                    }
                                }
                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                return null;
                            };
                            int taskHashCode = TaskExecutor.INSTANCE.submit(task, 4);
                            pendingTasks.put(taskHashCode, rootPath);

                            importStateLayout.setVisibility(View.VISIBLE);
                            importStateIcon.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            importStateText.setText(getString(R.string.importing));
                        }
                    });
                    inputTipDialog.show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sort:
                if (sortPopup != null && !sortPopup.isShowing()) {
                    try {
                        // The popup drops down from the sort icon, shifted left by qb_px_80 and up
                        // by qb_px_6. Any exception while showing it is dropped.
                        sortPopup.showAsDropDown(sortIcon, -(int) getResources().getDimension(R.dimen.qb_px_80),
                                -(int) getResources().getDimension(R.dimen.qb_px_6));
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.iv_cancel:
                resetSelection();
                break;
            case R.id.iv_add:
                SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getContext(), 2);
                selectPhotoDialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                    @Override
                    public void onPhotoSelected() {
                        // The photo choice of this dialog opens the same document import flow as
                        // tv_import, again gated on storage permission.
                        if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                            Intent intent = new Intent(requireContext(), DocImportListActivity.class);
                            startActivityForResult(intent, 250);
                        } else {
                            PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                        }
                    }

                    @Override
                    public void onCameraSelected() {
                        showTitle("拍照");
                    }

                    @Override
                    public void onCreateSelected() {
                        CreateFolderDialog createFolderDialog = new CreateFolderDialog(getContext());
                        createFolderDialog.setTitleText(getString(R.string.create_folder));
                        createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String filderName) {
                                // An empty name and an existing name each show a toast and leave
                                // the dialog open. A new folder is always created directly under
                                // rootPath.
                                if (filderName.isEmpty()) {
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_name_not_empty));
                                } else {
                                    File file = new File(rootPath + File.separator + filderName);
                                    if (file.exists()) {
                                        ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, filderName));
                                    } else {
                                        // Unlike rename, this dialog closes before the task is
                                        // queued. Type 7 identifies the create-folder task.
                                        createFolderDialog.dismiss();
                                        Function0<Object> task = () -> {
                                            PrivateFileManager.INSTANCE.createFolder(rootPath, filderName, true);
                                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                            return null;
                                        };
                                        int taskHashCode = TaskExecutor.INSTANCE.submit(task, 7);
                                        pendingTasks.put(taskHashCode, rootPath);
                                    }
                                }
                            }
                        });
                        createFolderDialog.show();
                    }
                });
                selectPhotoDialog.show();
                break;

            case R.id.tv_import:
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    Intent intent = new Intent(requireContext(), DocImportListActivity.class);
                    startActivityForResult(intent, 250);
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
                break;

            case R.id.tv_select:
                // The select button toggles between checking every item and none. Entering edit
                // mode happens only on the first branch; clearing through this button leaves the
                // action dialog and edit mode on until cancel, back or a finished task calls
                // resetSelection.
                if (!allSelected) {
                    if (!actionDialog.isShowing()) {
                        actionDialog.show();
                    }
                    allSelected = true;
                    selectText.setText(getString(R.string.select_no));
                    folderAdapter.setEditMode(true);
                    folderAdapter.setSelectOnClick(true);
                    cancelIcon.setVisibility(View.VISIBLE);
                    addIcon.setVisibility(View.GONE);
                } else {
                    allSelected = false;
                    selectText.setText(getString(R.string.select_all));
                }
                // The counts stay zero when clearing, so that path always posts code 3. Checking
                // all posts 0, 1, 4 or 2 under the same rules as updateSelectionState.
                // selectedIndex is not updated on this path.
                int selectedCount = 0;
                int selectedFolderCount = 0;
                if (folderAdapter != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(allSelected);
                        if (allSelected) {
                            selectedCount++;
                            if (items.get(i).getItemType() == FolderListAdapter.TYPE_DOC_FOLDER) {
                                selectedFolderCount++;
                            }
                        }
                    }
                    folderAdapter.notifyDataSetChanged();
                }
                if (selectedFolderCount == 1 && selectedCount == 1) {
                    EventBus.getDefault().post(new SelectionEvent(0));
                } else if (selectedFolderCount > 0 && selectedCount > 1) {
                    EventBus.getDefault().post(new SelectionEvent(1));
                } else if (selectedFolderCount == 0 && selectedCount == 1) {
                    EventBus.getDefault().post(new SelectionEvent(4));
                } else if (selectedFolderCount == 0 && selectedCount > 1) {
                    EventBus.getDefault().post(new SelectionEvent(2));
                } else if (selectedFolderCount == 0 && selectedCount == 0) {
                    EventBus.getDefault().post(new SelectionEvent(3));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!importPending) {
            Function0<Object> task = () -> {
                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                return null;
            };
            int taskHashCode = TaskExecutor.INSTANCE.submit(task, 1);
            pendingTasks.put(taskHashCode, rootPath);
        }
        // The flag skips only the resume that follows the picker; a cancelled or failed import
        // must not stop later refreshes.
        importPending = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskEvent(TaskEvent taskEvent) {
        DebugLog.logDebug("taskEvent:DocumentFragment:taskId" + taskEvent.readHashCode() + "  contains:" + pendingTasks.containsKey(taskEvent.readHashCode()));
        int taskType = taskEvent.readTaskType();
        if (pendingTasks.containsKey(taskEvent.readHashCode())) {
            // Types 1 to 7 cover every task this class submits. A handled event first ends
            // selection mode, then the id is removed and its folder key is read for the reload.
            if (taskType >= 1 && taskType <= 7) {
                resetSelection();
                String key = pendingTasks.get(taskEvent.readHashCode());
                pendingTasks.remove(taskEvent.readHashCode());
                // -1: failed, 0: succeeded
                if (taskEvent.readTaskState() == -1) {
                    // On failure the error goes to FileErrorReporter. Only a returned value of 4
                    // switches the status bar to "import failed", which hides itself after three
                    // seconds.
                    int errorType = FileErrorReporter.INSTANCE.reportError(taskType, taskEvent.readErrorStr());
                    if (errorType == 4) {
                        importStateLayout.setVisibility(View.VISIBLE);
                        importStateIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        importStateText.setText(getString(R.string.import_failed));
                        importStateLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                importStateLayout.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }
                } else if (taskEvent.readTaskState() == 0) {
                    // Without a stored key there is no folder to reload, so the handler stops
                    // before touching the list.
                    if (key == null) {
                        return;
                    }
                    // The cache maps groups to file lists. All groups are flattened into one list,
                    // and every entry becomes a DocFolder or a DocMedia item.
                    HashMap<String, ArrayList<File>> folderCache = PrivateFileManager.INSTANCE.getFolderCache(key);
                    if (folderCache != null) {
                        ArrayList<File> folders = new ArrayList<>();
                        for (Map.Entry<String, ArrayList<File>> entry : folderCache.entrySet()) {
                            folders.addAll(entry.getValue());
                        }
                        // An empty flattened list clears the items too, and the empty view
                        // follows.
                        items.clear();
                        for (File file : folders) {
                            if (file.isDirectory()) {
                                DocFolder docFolder = new DocFolder();
                                docFolder.setName(file.getName());
                                docFolder.setFilePath(file.getPath());
                                docFolder.setLastModified(file.lastModified());
                                // A folder's count is its number of direct entries, and its size
                                // is the sum of their lengths. A folder holding files of 100 and
                                // 200 bytes gets count 2 and size 300. A null listing gives count
                                // 0, and for an empty folder setSize is not called.
                                File[] files = file.listFiles();
                                if (files != null) {
                                    docFolder.setCount(files.length);
                                    if (files.length > 0) {
                                        long size = 0;
                                        for (File subFile : files) {
                                            size += subFile.length();
                                        }
                                        docFolder.setSize(size);
                                    }
                                } else {
                                    docFolder.setCount(0);
                                }
                                items.add(docFolder);
                            } else if (file.isFile()) {
                                MediaItem mediaFile = new DocMedia();
                                mediaFile.setName(file.getName());
                                mediaFile.setFilePath(file.getPath());
                                mediaFile.setLastModified(file.lastModified());
                                mediaFile.setSize(file.length());
                                items.add(mediaFile);
                            }
                        }
                        // The rebuilt list is reordered with the last chosen sort code before the
                        // empty or grid view is chosen.
                        sortItems(sortType);
                        if (folderAdapter != null) {
                            folderAdapter.notifyDataSetChanged();
                        }
                        updateEmptyState();
                    } else {
                        updateEmptyState();
                    }
                    pendingTasks.remove(taskEvent.readHashCode());
                    // A successful import also sets importPending back to false.
                    if (taskEvent.readTaskType() == 4) {
                        importPending = false;
                        showImportSuccess();
                        importStateLayout.setVisibility(View.VISIBLE);
                        importStateText.setText(getString(R.string.import_success));
                        importStateIcon.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                        importStateLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                importStateLayout.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }
                    // A finished export shows the save-path banner, built from the save_path label
                    // and toHiddenPath(rootPath), for five seconds.
                    if (taskEvent.readTaskType() == 6) {
                        savePathText.setText(getString(R.string.save_path) + PrivateFileManager.INSTANCE.toHiddenPath(rootPath));
                        closeLayout.setVisibility(View.VISIBLE);
                        closeLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeLayout.setVisibility(View.GONE);
                            }
                        }, 5000);
                    }
                }
            }
        }
    }
}
