/*
 * Binds media items of several kinds on BaseMultiItemQuickAdapter: each MediaItem's getItemType
 * picks a registered layout and a branch in convert that fills the icon, text and check state.
 * Selection lives on the items themselves through isChecked and setChecked. The check icon always
 * toggles it, while a row tap toggles it only when toggleOnClick is set. Taps, long presses and
 * check taps go to an optional OnFileActionListener with the holder's position at event time.
 * setCheckBoxVisible and setToggleOnClick change selection mode and redraw all rows.
 */
package com.valsato.privatespace.adater;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsato.privatespace.R;

import app.filetype.AudioMedia;
import app.filetype.DocMedia;
import app.filetype.ImageMedia;
import app.filetype.MediaItem;
import app.filetype.VideoMedia;
import app.media.DateUtils;
import app.media.DensityUtils;
import app.media.PrivateFileManager;

import java.util.List;

public class FileListAdapter extends BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder> {

    public static final int TYPE_BASE = 200;
    public static final int TYPE_IMAGE = TYPE_BASE + 1;
    public static final int TYPE_VIDEO = TYPE_BASE + 8;
    public static final int TYPE_ALBUM = TYPE_BASE + 13;
    public static final int TYPE_FOLDER = TYPE_BASE + 15;
    public static final int TYPE_DOC = TYPE_BASE + 17;
    public OnFileActionListener listener;

    public FileListAdapter(List<MediaItem> data, OnItemClickListener listener) {
        this(data);
    }

    public FileListAdapter(List<MediaItem> data) {
        super(data);
        // TYPE_ALBUM reuses the image layout, and TYPE_FOLDER shares one layout with TYPE_DOC, so
        // every id looked up in a branch must exist in each layout that branch can receive.
        addItemType(TYPE_IMAGE, R.layout.item_img_file);
        addItemType(TYPE_VIDEO, R.layout.item_video_file);
        addItemType(TYPE_ALBUM, R.layout.item_img_file);
        addItemType(TYPE_DOC, R.layout.item_folder_doc_file);
        addItemType(TYPE_FOLDER, R.layout.item_folder_doc_file);
    }

    public FileListAdapter(List<MediaItem> data, OnFileActionListener listener) {
        this(data);
        this.listener = listener;
    }

    /**
     * Both flags are read only inside convert, so changing them directly needs a rebind; the
     * setters at the bottom do that.
     */
    public boolean showCheckBox = false;
    public boolean toggleOnClick = false;

    @Override
    public void convert(BaseViewHolder holder, MediaItem item) {
        // Each case casts to one subclass: ImageMedia for albums, VideoMedia for videos, DocMedia
        // for folders and AudioMedia for TYPE_DOC, so a mismatched item throws ClassCastException.
        // The switch has no default, so any other type binds nothing.
        switch (item.getItemType()) {
            case TYPE_ALBUM:
                ImageMedia album = (ImageMedia) item;
                ImageView checkBox = holder.getView(R.id.checkBox_image);
                ImageView iv_file_icon = holder.getView(R.id.iv_file_icon);

                // Here path acts as a kind marker. "image" loads the file path through
                // Glide, "folder" shows a fixed drawable, and anything else shows the unknown
                // icon. A null path throws.
                if (album.getPath().equals("image")) {
                    Glide.with(getContext()).load(album.getFilePath()).into(iv_file_icon);
                } else if (album.getPath().equals("folder")) {
                    holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_xiangce);
                } else {
                    holder.setImageResource(R.id.iv_file_icon, R.drawable.ic_default_unknown);
                }

                // Visibility is set both ways on every bind, because a recycled holder keeps
                // whatever state the previous item left.
                if (showCheckBox) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                // The icon follows the item's stored state, not the holder's, so a recycled row
                // shows the right check mark for its new item.
                if (album.isChecked()) {
                    checkBox.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    checkBox.setImageResource(R.drawable.icon_xuanze1);
                }

                // The listener is rebuilt on each bind and captures this bind's item, so a
                // recycled holder always toggles the item it currently shows. The icon is updated
                // in place with no notify call.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = !album.isChecked();
                        album.setChecked(checked);
                        if (checked) {
                            checkBox.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkBox.setImageResource(R.drawable.icon_xuanze1);
                        }
                        if (listener != null) {
                            // getAdapterPosition is read at click time, so it reflects inserts and
                            // removals since the bind; it can be NO_POSITION (-1) while a layout
                            // pass is pending.
                            listener.onCheckBoxClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnClickListener(view -> {
                    // In toggle mode a row tap flips selection just as the check icon does. The
                    // flag is set before the callback, so onRowClick already sees the new state,
                    // but it arrives as a row click rather than onCheckBoxClick.
                    if (toggleOnClick) {
                        boolean checked = !album.isChecked();
                        album.setChecked(checked);
                        if (checked) {
                            checkBox.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkBox.setImageResource(R.drawable.icon_xuanze1);
                        }
                    }

                    if (listener != null) {
                        listener.onRowClick(view, holder.getAdapterPosition());
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(view -> {
                    if (listener != null) {
                        listener.onRowLongClick(holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                });

                break;
            case TYPE_VIDEO:
                //视频
                VideoMedia video = (VideoMedia) item;
                ImageView videoCheckBox = holder.getView(R.id.checkBox_image);
                ImageView videoIcon = holder.getView(R.id.iv_file_icon);
                TextView tv_video_time = holder.getView(R.id.tv_video_time);

                // Duration text is written on every bind, so a recycled row never keeps an earlier
                // video's length.
                tv_video_time.setText(DateUtils.formatDuration(video.getDuration()));

                // This uses the same marker scheme: only the path "video" loads an image from the
                // file path.
                if (video.getPath().equals("video")) {
                    Glide.with(getContext()).load(video.getFilePath()).into(videoIcon);
                } else {
                    holder.setImageResource(R.id.iv_file_icon, R.drawable.ic_default_unknown);
                }

                // Same per-bind visibility rule as the album branch, so recycled video rows follow
                // the current selection mode.
                if (showCheckBox) {
                    videoCheckBox.setVisibility(View.VISIBLE);
                } else {
                    videoCheckBox.setVisibility(View.GONE);
                }

                if (video.isChecked()) {
                    videoCheckBox.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    videoCheckBox.setImageResource(R.drawable.icon_xuanze1);
                }

                // Captures this bind's video and videoCheckBox; it toggles the item, redraws only
                // the icon, then reports onCheckBoxClick.
                videoCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = !video.isChecked();
                        video.setChecked(checked);
                        if (checked) {
                            videoCheckBox.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            videoCheckBox.setImageResource(R.drawable.icon_xuanze1);
                        }
                        if (listener != null) {
                            listener.onCheckBoxClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                // Row taps follow the album rule: toggle only in toggle mode, then always report
                // onRowClick with the position at click time.
                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (toggleOnClick) {
                            boolean checked = !video.isChecked();
                            video.setChecked(checked);
                            if (checked) {
                                videoCheckBox.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                videoCheckBox.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }

                        if (listener != null) {
                            listener.onRowClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                // Long press reports the current position and consumes the event, as in the other
                // branches.
                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onRowLongClick(holder.getAdapterPosition());
                        }

                        return true;
                    }
                });
                break;
            case TYPE_FOLDER:
                DocMedia doc = (DocMedia) item;
                ImageView checkImageView = holder.getView(R.id.checkBox_image);
                ImageView docImageView = holder.getView(R.id.iv_file_icon);

                // TextUtils.isEmpty covers both null and "", so either falls back to the fixed
                // placeholder label instead of a blank row.
                if (TextUtils.isEmpty(doc.getName())) {
                    holder.setText(R.id.tv_doc_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_doc_name, doc.getName());
                }

                TextView docSizeView = holder.getView(R.id.tv_doc_size);
                docSizeView.setText(DensityUtils.formatFileSize(doc.getSize(), 2));

                // The icon is picked from the suffix of getName through PrivateFileManager, so an
                // empty name still reaches getFileSuffix even though the label shows the
                // placeholder.
                holder.setImageResource(R.id.iv_file_icon, PrivateFileManager.INSTANCE.getFileIconRes(PrivateFileManager.INSTANCE.getFileSuffix(doc.getName())));
                holder.getView(R.id.layout_root);
                if (showCheckBox) {
                    checkImageView.setVisibility(View.VISIBLE);
                } else {
                    checkImageView.setVisibility(View.GONE);
                }

                if (doc.isChecked()) {
                    checkImageView.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    checkImageView.setImageResource(R.drawable.icon_xuanze1);
                }

                // Toggling changes only the check icon in place; name, size and file icon stay as
                // bound.
                checkImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = !doc.isChecked();
                        doc.setChecked(checked);
                        if (checked) {
                            checkImageView.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkImageView.setImageResource(R.drawable.icon_xuanze1);
                        }
                        if (listener != null) {
                            listener.onCheckBoxClick(v, holder.getAdapterPosition());
                        }

                    }
                });

                // Row taps toggle the DocMedia only in toggle mode and always report onRowClick
                // afterwards.
                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (toggleOnClick) {
                            boolean checked = !doc.isChecked();
                            doc.setChecked(checked);
                            if (checked) {
                                checkImageView.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                checkImageView.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }

                        if (listener != null) {
                            listener.onRowClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onRowLongClick(holder.getAdapterPosition());
                        }

                        return true;
                    }
                });
                break;
            // TYPE_DOC items are cast to AudioMedia and always get the fixed icon_wenjian_music
            // drawable, unlike TYPE_FOLDER, which picks its icon by suffix.
            case TYPE_DOC:
                AudioMedia audio = (AudioMedia) item;
                ImageView checkImg = holder.getView(R.id.checkBox_image);
                ImageView docImg = holder.getView(R.id.iv_file_icon);

                if (TextUtils.isEmpty(audio.getName())) {
                    holder.setText(R.id.tv_doc_name, "未知文件");
                } else {
                    holder.setText(R.id.tv_doc_name, audio.getName());
                }

                TextView tv_doc_size = holder.getView(R.id.tv_doc_size);
                tv_doc_size.setText(DensityUtils.formatFileSize(audio.getSize(), 2));

                holder.setImageResource(R.id.iv_file_icon, R.drawable.icon_wenjian_music);

                // Recomputed each bind for the same recycling reason as the other branches.
                if (showCheckBox) {
                    checkImg.setVisibility(View.VISIBLE);
                } else {
                    checkImg.setVisibility(View.GONE);
                }

                if (audio.isChecked()) {
                    checkImg.setImageResource(R.drawable.icon_xuanze2);
                } else {
                    checkImg.setImageResource(R.drawable.icon_xuanze1);
                }

                // Same in-place toggle as the folder branch, acting on this bind's AudioMedia.
                checkImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = !audio.isChecked();
                        audio.setChecked(checked);
                        if (checked) {
                            checkImg.setImageResource(R.drawable.icon_xuanze2);
                        } else {
                            checkImg.setImageResource(R.drawable.icon_xuanze1);
                        }
                        if (listener != null) {
                            listener.onCheckBoxClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                // Toggle mode decides whether a row tap changes selection; onRowClick is sent
                // either way.
                holder.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (toggleOnClick) {
                            boolean checked = !audio.isChecked();
                            audio.setChecked(checked);
                            if (checked) {
                                checkImg.setImageResource(R.drawable.icon_xuanze2);
                            } else {
                                checkImg.setImageResource(R.drawable.icon_xuanze1);
                            }
                        }

                        if (listener != null) {
                            listener.onRowClick(v, holder.getAdapterPosition());
                        }
                    }
                });

                holder.getView(R.id.layout_root).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onRowLongClick(holder.getAdapterPosition());
                        }

                        return true;
                    }
                });
                break;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, int itemType);

    }

    /**
     * convert calls onRowClick, onRowLongClick and onCheckBoxClick, each with the adapter position
     * at event time.
     */
    public interface OnFileActionListener {

        void onRowClick(View v, int position);

        void onRowLongClick(int position);

        void onRowChecked(int position);

        void onCheckBoxClick(View v, int position);
    }

    /**
     * Redraws every row because visibility is applied only in convert; item check states are kept,
     * so hiding and then showing the boxes preserves earlier selections.
     */
    public void setCheckBoxVisible(boolean show) {
        showCheckBox = show;
        notifyDataSetChanged();
    }

    /**
     * Affects only how later row taps behave; item selections are not reset.
     */
    public void setToggleOnClick(boolean toggleOnClick) {
        this.toggleOnClick = toggleOnClick;
        notifyDataSetChanged();
    }
}
