/*
 * Binds a mixed RecyclerView list of private-space entries (a create entry, video, image, document
 * and audio folders, and single video, image, document and audio files) to row layouts, and turns
 * taps on those rows into callbacks. The constructor maps each item-type constant to a layout, and
 * convert switches on MediaItem.getItemType() to fill the matching layout, cast the item to its
 * concrete class and attach fresh listeners. Two flags shared by every row, editMode and
 * selectOnClick, control whether the checkbox shows and whether a plain row tap also toggles
 * selection. Selection lives on each MediaItem through isChecked/setChecked, and the single
 * OnFolderItemListener hears every click, long press, checkbox toggle and the second-row signal.
 */
package com.valsato.privatespace.adater;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsato.privatespace.R;

import app.filetype.AudioFolder;
import app.filetype.AudioMedia;
import app.filetype.DocFolder;
import app.filetype.DocMedia;
import app.filetype.ImageFolder;
import app.filetype.ImageMedia;
import app.filetype.MediaItem;
import app.filetype.VideoFolder;
import app.filetype.VideoMedia;
import app.media.DateUtils;
import app.media.DensityUtils;
import app.media.PrivateFileManager;
import app.shadow.drawable.EdgeShadowDrawable;

import java.util.List;

/**
 * Every row type handled in convert repeats the same steps: fill the text and icon, set a shadow
 * background, show or hide the checkbox, draw the check state, then replace the checkbox, click
 * and long-click listeners. Because RecyclerView reuses holders, each of these steps has to run on
 * every bind, or a reused row would keep the previous item's icon, state and listeners.
 */
public class FolderListAdapter extends BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder> {
    /**
     * Receives all row events; it may be null, and each callback in convert checks it first, so
     * with no listener taps still toggle selection but nobody is told.
     */
    public OnFolderItemListener listener;

    /**
     * Read during each bind to set the checkbox to VISIBLE or GONE; it hides the checkbox but does
     * not clear any item's checked state.
     */
    public boolean editMode = false;

    /**
     * When true, a plain row tap flips the item's checked state before onItemClick runs, so the
     * listener already sees the new state; this works even when editMode is false and the checkbox
     * is hidden.
     */
    public boolean selectOnClick = false;

    /**
     * Rebinds every row through notifyDataSetChanged so visible checkboxes appear or disappear at
     * once; writing the public field directly changes nothing on screen until rows are bound
     * again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Rebinding is not needed for the toggle itself, since click handlers read the field when
     * tapped, but notifyDataSetChanged keeps the call in line with setEditMode.
     */
    public void setSelectOnClick(boolean selectOnClick) {
        this.selectOnClick = selectOnClick;
        notifyDataSetChanged();
    }

    /**
     * The one-list constructor runs first and registers all layouts; only then is the listener
     * stored, which is safe because no row is bound inside a constructor.
     */
    public FolderListAdapter(List<MediaItem> mediaFileList, OnFolderItemListener itemRemovedListener) {
        this(mediaFileList);
        this.listener = itemRemovedListener;
    }

    // 该监听器不会被保存
    public FolderListAdapter(List<MediaItem> mediaFileList, OnItemActionListener actionListener) {
        // Only the list is passed on, so listener stays null and every callback in convert is
        // skipped until the public field is assigned.
        this(mediaFileList);
    }

    /**
     * Describes a callback with a view, a position and an action code; nothing in this adapter
     * calls it.
     */
    public interface OnItemActionListener {
        void onItemAction(View view, int position, int actionType);
    }

    /**
     * The values from 200 to 217 are matched against MediaItem.getItemType(); an item must return
     * exactly one of these for a layout to be picked and a switch branch to bind it.
     */
    public static final int TYPE_CREATE = 200;

    /**
     * Registered with item_clean_group, but convert has no case for it, so rows of this type get
     * that layout and go through the default branch with nothing bound.
     */
    public static final int TYPE_CLEAN_GROUP = 201;

    /**
     * The folder and file constants come in pairs per media kind, and each value also selects
     * which concrete class convert casts the item to.
     */
    public static final int TYPE_VIDEO_FOLDER = 207;
    public static final int TYPE_VIDEO_FILE = 208;

    public static final int TYPE_IMAGE_FOLDER = 212;
    public static final int TYPE_IMAGE_FILE = 213;

    public static final int TYPE_DOC_FOLDER = 214;
    public static final int TYPE_DOC_FILE = 215;

    public static final int TYPE_AUDIO_FOLDER = 216;
    public static final int TYPE_AUDIO_FILE = 217;


    /**
     * Hands the list to BaseMultiItemQuickAdapter, which picks each row's layout from the
     * type-to-layout table filled below.
     */
    public FolderListAdapter(List<MediaItem> mediaFileList) {
        super(mediaFileList);
        // The create row's layout must contain a view with id layout_root, because convert
        // attaches its click listener there.
        addItemType(TYPE_CREATE, R.layout.item_create);

        // video类型item
        addItemType(TYPE_CLEAN_GROUP, R.layout.item_clean_group);
        // All four folder types share item_clean_group, so that layout must provide tv_file_name,
        // tv_file_num, iv_file_icon, checkBox_image and layout_root for every folder branch in
        // convert.
        addItemType(TYPE_VIDEO_FOLDER, R.layout.item_clean_group); // 视频文件夹
        addItemType(TYPE_VIDEO_FILE, R.layout.item_folder_video_file); // 视频文件

        // image类型item
        addItemType(TYPE_IMAGE_FOLDER, R.layout.item_clean_group); // 图片文件夹
        addItemType(TYPE_IMAGE_FILE, R.layout.item_folder_img_file);// 图片文件

        // doc类型item
        addItemType(TYPE_DOC_FOLDER, R.layout.item_clean_group); // 文档文件夹
        addItemType(TYPE_DOC_FILE, R.layout.item_folder_doc_file); // 文档文件

        // audio类型item
        addItemType(TYPE_AUDIO_FOLDER, R.layout.item_clean_group); // 音频文件夹
        // Audio files reuse the document-file layout, which is why the audio branch writes to
        // tv_doc_name and tv_doc_size rather than ids of its own.
        addItemType(TYPE_AUDIO_FILE, R.layout.item_folder_doc_file); // 音频文件

    }

    /**
     * Called by the base adapter each time a row is bound or rebound, including after every
     * notifyDataSetChanged from the two setters. Nothing is cached between calls: each branch
     * looks up its views again, builds a new background drawable and replaces all listeners, and
     * those listeners capture the item and views of this bind only.
     */
    @Override
    public void convert(BaseViewHolder holder, MediaItem mediaItem) {
        // Each case casts mediaItem to the class tied to its type, so getItemType must return
        // TYPE_VIDEO_FOLDER only for a VideoFolder and so on, or the cast throws
        // ClassCastException.
        switch (mediaItem.getItemType()) {
            case TYPE_CREATE:
                // The create row has no checkbox or long press; it only forwards a tap as
                // onItemClick, and the position is read when tapped so it stays correct after rows
                // are inserted or removed.
                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });
                break;
            case FolderListAdapter.TYPE_VIDEO_FOLDER:

                // The cast value is captured by the anonymous listeners below, so later taps
                // change this exact object's checked state.
                VideoFolder videoFolder = (VideoFolder) mediaItem;
                //  防止空文件名
                if (TextUtils.isEmpty(videoFolder.getName())) {
                    holder.setText(R.id.tv_file_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_file_name, videoFolder.getName());
                }
                // The count is passed as a format argument to the file_video_num string resource,
                // so that string must hold a placeholder matching getCount()'s type.
                holder.setText(R.id.tv_file_num, getContext().getString(R.string.file_video_num, videoFolder.getCount()));

                ImageView check_image = holder.getView(R.id.checkBox_image);

                holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_shipin);


                // A new EdgeShadowDrawable is made on every bind from a fill color, a shadow color
                // (both hex strings parsed by Color.parseColor) and two sizes converted from 8 dp
                // and 6 dp to pixels for the current screen density.
                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                // The checkbox is GONE rather than INVISIBLE, so in normal mode it takes no room
                // in the layout.
                if (editMode) {
                    check_image.setVisibility(View.VISIBLE);
                } else {
                    check_image.setVisibility(View.GONE);
                }

                // The icon is set in both states, which keeps a reused holder from showing the
                // previous item's check mark.
                if (videoFolder.isChecked()) {
                    check_image.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    check_image.setImageResource(R.drawable.icon_xuanze1);
                }

                // Flips the item's state and redraws only this icon in place, with no adapter
                // notification, then reports onCheckClick; the listener learns the new state by
                // reading the item at the given position.
                check_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 切换状态
                        boolean newChecked = !videoFolder.isChecked();
                        videoFolder.setChecked(newChecked);

                        // 更新UI
                        if (newChecked) {
                            check_image.setImageResource(R.drawable.icon_xuanze2);

                        } else {
                            check_image.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                // With selectOnClick on, a tap toggles selection exactly like the checkbox, but
                // the listener hears onItemClick instead of onCheckClick; with it off, selection
                // is left alone and only onItemClick fires.
                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !videoFolder.isChecked();
                            videoFolder.setChecked(newChecked);
                            if (newChecked) {
                                check_image.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                check_image.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                // Returning true consumes the long press even when no listener is set, so lifting
                // the finger afterward does not also fire the click listener.
                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });
                break;
            case FolderListAdapter.TYPE_VIDEO_FILE:

                // Video file rows set no name text; they show only a thumbnail, a duration and the
                // checkbox.
                VideoMedia videoMedia = (VideoMedia) mediaItem;

                ImageView checkbox = holder.getView(R.id.checkBox_image);

                ImageView iconView =  holder.getView(R.id.iv_file_icon);

                TextView timeView = holder.getView(R.id.tv_video_time);
                // Shows getDuration() formatted by DateUtils.formatDuration.
                timeView.setText(DateUtils.formatDuration(videoMedia.getDuration()));

                // Only an item whose getPath() is exactly "video" gets a Glide-loaded thumbnail
                // from getFilePath(); any other value shows ic_default_unknown, which also
                // replaces whatever a reused holder showed before.
                if (videoMedia.getPath().equals("video")) {

                    Glide.with(getContext())
                            .load(videoMedia.getFilePath())
                            .into(iconView);
                } else {
                    holder.setImageResource(R.id.iv_file_icon, R.drawable.ic_default_unknown);
                }


                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                if (editMode) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.GONE);
                }

                if (videoMedia.isChecked()) {
                    checkbox.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    checkbox.setImageResource(R.drawable.icon_xuanze1);
                }

                // Same toggle-then-notify order as the folder checkbox, here acting on the
                // captured VideoMedia.
                checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换选中状态
                        boolean newChecked = !videoMedia.isChecked();
                        videoMedia.setChecked(newChecked);

                        // 更新选中状态图标
                        if (newChecked) {
                            checkbox.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkbox.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                // The check flip runs before onItemClick, so a listener that reads isChecked() in
                // onItemClick sees the state after the tap.
                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !videoMedia.isChecked();
                            videoMedia.setChecked(newChecked);
                            if (newChecked) {
                                checkbox.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                checkbox.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                // Long press never changes selection; entering edit mode or anything else is left
                // to the listener.
                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });
                break;
            case FolderListAdapter.TYPE_IMAGE_FOLDER:

                // Image folders follow the video folder steps, with the album icon and the
                // file_num string for the count.
                ImageFolder imageFolder = (ImageFolder) mediaItem;

                //  防止空文件名
                if (TextUtils.isEmpty(imageFolder.getName())) {
                    holder.setText(R.id.tv_file_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_file_name, imageFolder.getName());
                }

                holder.setText(R.id.tv_file_num, getContext().getString(R.string.file_num, imageFolder.getCount()));

                ImageView image_check = holder.getView(R.id.checkBox_image);

                holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_xiangce);

                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                if (editMode) {
                    image_check.setVisibility(View.VISIBLE);
                } else {
                    image_check.setVisibility(View.GONE);
                }

                if (imageFolder.isChecked()) {
                    image_check.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    image_check.setImageResource(R.drawable.icon_xuanze1);
                }

                image_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 切换状态
                        boolean newChecked = !imageFolder.isChecked();
                        imageFolder.setChecked(newChecked);

                        // 更新UI
                        if (newChecked) {
                            image_check.setImageResource(R.drawable.icon_xuanze2);

                        } else {
                            image_check.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !imageFolder.isChecked();
                            imageFolder.setChecked(newChecked);
                            if (newChecked) {
                                image_check.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                image_check.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });


                // 位置为1的文件夹item显示时通知监听器
                if (listener != null && holder.getAdapterPosition() == 1) {
                    // Fires on every bind of the row at adapter position 1, so the listener may be
                    // called again after a scroll back or any notifyDataSetChanged; it receives
                    // the row's root view. Only image, document and audio folders send this, video
                    // folders do not.
                    listener.onFirstItemShown(holder.getView(R.id.layout_root),
                            holder.getAdapterPosition());
                }
                break;
            case FolderListAdapter.TYPE_IMAGE_FILE:


                ImageMedia imageMedia = (ImageMedia) mediaItem;

                ImageView checkbox_img = holder.getView(R.id.checkBox_image);

                ImageView icon = holder.getView(R.id.iv_file_icon);

                // Three cases by getPath(): "image" loads the file through Glide from
                // getFilePath(), "folder" shows the album icon, and any other string shows
                // ic_default_unknown.
                if (imageMedia.getPath().equals("image")) {
                    Glide.with(getContext())
                            .load(imageMedia.getFilePath())
                            .into(icon);
                } else if (imageMedia.getPath().equals("folder")) {
                    holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_xiangce);
                } else {
                    holder.setImageResource(R.id.iv_file_icon, R.drawable.ic_default_unknown);
                }

                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                if (editMode) {
                    checkbox_img.setVisibility(View.VISIBLE);
                } else {
                    checkbox_img.setVisibility(View.GONE);
                }

                if (imageMedia.isChecked()) {
                    checkbox_img.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    checkbox_img.setImageResource(R.drawable.icon_xuanze1);
                }

                checkbox_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换选中状态
                        boolean newChecked = !imageMedia.isChecked();
                        imageMedia.setChecked(newChecked);

                        // 更新选中状态图标
                        if (newChecked) {
                            checkbox_img.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkbox_img.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !imageMedia.isChecked();
                            imageMedia.setChecked(newChecked);
                            if (newChecked) {
                                checkbox_img.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                checkbox_img.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });


                break;
            case FolderListAdapter.TYPE_DOC_FOLDER:

                // Document folders repeat the folder pattern with the document icon and the
                // file_doc_num string.
                DocFolder docFolder = (DocFolder) mediaItem;

                //  防止空文件名
                if (TextUtils.isEmpty(docFolder.getName())) {
                    holder.setText(R.id.tv_file_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_file_name, docFolder.getName());
                }

                holder.setText(R.id.tv_file_num, getContext().getString(R.string.file_doc_num, docFolder.getCount()));

                ImageView img_check = holder.getView(R.id.checkBox_image);

                holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_wendang);

                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                if (editMode) {
                    img_check.setVisibility(View.VISIBLE);
                } else {
                    img_check.setVisibility(View.GONE);
                }

                if (docFolder.isChecked()) {
                    img_check.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    img_check.setImageResource(R.drawable.icon_xuanze1);
                }

                img_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 切换状态
                        boolean newChecked = !docFolder.isChecked();
                        docFolder.setChecked(newChecked);

                        // 更新UI
                        if (newChecked) {
                            img_check.setImageResource(R.drawable.icon_xuanze2);

                        } else {
                            img_check.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !docFolder.isChecked();
                            docFolder.setChecked(newChecked);
                            if (newChecked) {
                                img_check.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                img_check.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });


                // 位置为1的文件夹item显示时通知监听器
                if (listener != null && holder.getAdapterPosition() == 1) {
                    // The position check runs inside the bind, so it reads the position of the row
                    // currently being bound.
                    listener.onFirstItemShown(holder.getView(R.id.layout_root),
                            holder.getAdapterPosition());
                }

                break;
            case FolderListAdapter.TYPE_DOC_FILE:

                DocMedia docMedia = (DocMedia) mediaItem;

                ImageView checkbox_doc = holder.getView(R.id.checkBox_image);
                ImageView docIcon = holder.getView(R.id.iv_file_icon);

                // The placeholder text covers both a null and an empty name, since
                // TextUtils.isEmpty is true for both.
                if (TextUtils.isEmpty(docMedia.getName())) {
                    holder.setText(R.id.tv_doc_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_doc_name, docMedia.getName());
                }

                TextView docSizeView = holder.getView(R.id.tv_doc_size);
                // The size is rendered by DensityUtils.formatFileSize with the second argument 2,
                // the same call the audio file branch makes.
                docSizeView.setText(DensityUtils.formatFileSize(docMedia.getSize(), 2));

                PrivateFileManager fileManager = PrivateFileManager.INSTANCE;
                // The icon comes from the file suffix that PrivateFileManager takes from the raw
                // name, not from the placeholder text, so an empty name is still passed to
                // getFileSuffix.
                holder.setImageResource(R.id.iv_file_icon,fileManager.getFileIconRes(fileManager.getFileSuffix(docMedia.getName())));

                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                if (editMode) {
                    checkbox_doc.setVisibility(View.VISIBLE);
                } else {
                    checkbox_doc.setVisibility(View.GONE);
                }

                if (docMedia.isChecked()) {
                    checkbox_doc.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    checkbox_doc.setImageResource(R.drawable.icon_xuanze1);
                }

                checkbox_doc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换选中状态
                        boolean newChecked = !docMedia.isChecked();
                        docMedia.setChecked(newChecked);

                        // 更新选中状态图标
                        if (newChecked) {
                            checkbox_doc.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkbox_doc.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !docMedia.isChecked();
                            docMedia.setChecked(newChecked);
                            if (newChecked) {
                                checkbox_doc.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                checkbox_doc.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });


                break;
            case FolderListAdapter.TYPE_AUDIO_FOLDER:

                // Audio folders repeat the folder pattern with the audio icon and the
                // file_audio_num string.
                AudioFolder audioFolder = (AudioFolder) mediaItem;

                //  防止空文件名
                if (TextUtils.isEmpty(audioFolder.getName())) {
                    holder.setText(R.id.tv_file_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_file_name, audioFolder.getName());
                }

                // As with the other folders, the count fills a placeholder in a string resource
                // rather than being joined to text.
                holder.setText(R.id.tv_file_num, getContext().getString(R.string.file_audio_num, audioFolder.getCount()));
                ImageView audio_check = holder.getView(R.id.checkBox_image);


                holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_yinpin);

                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                if (editMode) {
                    audio_check.setVisibility(View.VISIBLE);
                } else {
                    audio_check.setVisibility(View.GONE);
                }

                if (audioFolder.isChecked()) {
                    audio_check.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    audio_check.setImageResource(R.drawable.icon_xuanze1);
                }

                audio_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 切换状态
                        boolean newChecked = !audioFolder.isChecked();
                        audioFolder.setChecked(newChecked);

                        // 更新UI
                        if (newChecked) {
                            audio_check.setImageResource(R.drawable.icon_xuanze2);

                        } else {
                            audio_check.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !audioFolder.isChecked();
                            audioFolder.setChecked(newChecked);
                            if (newChecked) {
                                audio_check.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                audio_check.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });


                // 位置为1的文件夹item显示时通知监听器
                if (listener != null && holder.getAdapterPosition() == 1) {
                    // Together with the image and document folder branches, this is the third
                    // place that sends onFirstItemShown.
                    listener.onFirstItemShown(holder.getView(R.id.layout_root),
                            holder.getAdapterPosition());
                }

                break;
            case FolderListAdapter.TYPE_AUDIO_FILE:

                AudioMedia audioMedia = (AudioMedia) mediaItem;

                ImageView checkbox_audio = holder.getView(R.id.checkBox_image);
                ImageView audio_icon = holder.getView(R.id.iv_file_icon);


                // Writes into the document layout's name and size views, since audio files are
                // registered with item_folder_doc_file.
                if (TextUtils.isEmpty(audioMedia.getName())) {
                    holder.setText(R.id.tv_doc_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_doc_name, audioMedia.getName());
                }
                TextView audiosize = holder.getView(R.id.tv_doc_size);
                audiosize.setText(DensityUtils.formatFileSize(audioMedia.getSize(), 2));

                // Every audio file gets the same fixed icon; unlike documents, the suffix is not
                // looked at.
                holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_wenjian_music);

                holder.getView(R.id.layout_root).setBackground(new EdgeShadowDrawable(Color.parseColor("#ffffff"), Color.parseColor("#33787fb4"),
                        DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 6.0F)));

                if (editMode) {
                    checkbox_audio.setVisibility(View.VISIBLE);
                } else {
                    checkbox_audio.setVisibility(View.GONE);
                }

                if (audioMedia.isChecked()) {
                    checkbox_audio.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    checkbox_audio.setImageResource(R.drawable.icon_xuanze1);
                }

                // Toggles the captured AudioMedia and redraws only this checkbox before telling
                // the listener.
                checkbox_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换选中状态
                        boolean newChecked = !audioMedia.isChecked();
                        audioMedia.setChecked(newChecked);

                        // 更新选中状态图标
                        if (newChecked) {
                            checkbox_audio.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkbox_audio.setImageResource(R.drawable.icon_xuanze1);
                        }

                        // 通知监听器
                        if (listener != null) {
                            listener.onCheckClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                // Same selectOnClick rule as the other rows: flip first when enabled, then report
                // onItemClick.
                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectOnClick) {
                            boolean newChecked = !audioMedia.isChecked();
                            audioMedia.setChecked(newChecked);
                            if (newChecked) {
                                checkbox_audio.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                checkbox_audio.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }
                        if (listener != null) {
                            listener.onItemClick(view, holder.getAdapterPosition());
                        }
                    }
                });

                // Consumes the long press so the click handler does not also run.
                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onItemLongClick(holder.getAdapterPosition());
                        }
                        return true;
                    }
                });




                break;
            // Any type with no case here, such as TYPE_CLEAN_GROUP or a value not among the
            // constants, gets no text, icon or listeners from this adapter.
            default:
                break;
        }
    }

    /**
     * The only callback set this adapter calls; every method gets a position read from
     * holder.getAdapterPosition() at the moment of the event, which RecyclerView reports as
     * NO_POSITION when the holder is no longer bound.
     */
    public interface OnFolderItemListener {
        /**
         * Fired for taps on the create row and on every folder and file row, after any
         * selectOnClick toggle.
         */
        void onItemClick(View view, int position);

        /**
         * Fired on long press of folder and file rows; the create row does not send it.
         */
        void onItemLongClick(int position);

        /**
         * Not called anywhere in this adapter; any caller elsewhere decides when it fires.
         */
        void onItemRemoved(int position);

        /**
         * Fired only from the checkbox icon, after the item's checked flag and icon have already
         * been updated.
         */
        void onCheckClick(View view, int position);

        /**
         * Sent by image, document and audio folder rows bound at adapter position 1, possibly more
         * than once for the same row.
         */
        void onFirstItemShown(View view, int position);
    }

}
