/*
 * onCreate reads the folders directly under rootPath, wraps each in an ImageMedia row and hands
 * them to FolderNameAdapter once; the list is not refreshed while the dialog stays created. A tap
 * goes through the adapter's callback, which dismisses the dialog and passes the row's filePath to
 * listener, read at tap time. show puts the window at the bottom of the screen, full width, with
 * the height of its content.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.FolderNameAdapter;

import app.filetype.ImageMedia;
import app.media.PrivateFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders of a file type ("image", "video", "audio" or "doc") to move files into,
 * leaving out the folder they are in; picking one closes the dialog and hands its path on.
 */
public class FolderListDialog extends Dialog {

    public final String currentPath;
    public final String fileType;
    public FolderSelectListener listener;

    public FolderListDialog(Context context, String currentPath, String fileType) {
        super(context, R.style.MyDialog);
        this.currentPath = currentPath;
        this.fileType = fileType;
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    private String rootPath() {
        // Any type other than "video", "audio" or "doc" falls to the image folder, "image"
        // included.
        switch (fileType) {
            case "video":
                return PrivateFileManager.INSTANCE.getVideoPath();
            case "audio":
                return PrivateFileManager.INSTANCE.getAudioPath();
            case "doc":
                return PrivateFileManager.INSTANCE.getDocPath();
            default:
                return PrivateFileManager.INSTANCE.getImagePath();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_folder_list);
        // Each folder is an ImageMedia row, named after it, with its path in filePath.
        List<ImageMedia> folders = new ArrayList<>();
        // Only directories one level below the root are listed; files and deeper folders are not.
        File[] files = new File(rootPath()).listFiles(File::isDirectory);
        // listFiles returns null when the root is missing or unreadable, which here gives an empty
        // list.
        for (File file : files == null ? new File[0] : files) {
            // This is a plain string comparison, so the current folder is left out only if
            // currentPath is spelled the way File builds it, e.g. without a trailing slash.
            if (!file.getPath().equals(currentPath)) {
                ImageMedia folder = new ImageMedia();
                folder.setName(file.getName());
                folder.setFilePath(file.getPath());
                folders.add(folder);
            }
        }
        FolderNameAdapter adapter = new FolderNameAdapter(getContext(), (position, folder) -> {
            // With no listener set, a pick just closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onFolderSelected(folder.getFilePath());
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(new ArrayList<>(folders));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
    }

    public interface FolderSelectListener {
        void onFolderSelected(String targetPath);
    }
}
