/*
 * Binds file-system entries (DirFileBean) into rows showing a name, an icon, and, for folders, a
 * child count. Each row's action button opens a menu that leads to a properties dialog, rename,
 * copy or move through the hosting DirListActivity's paste bar, or delete. A folder with no
 * recorded size is measured on a background thread, and the dialog is shown back on the UI thread;
 * the result is stored on the bean so later requests reuse it. The adapter casts its context to
 * DirListActivity on every bind and to Activity when measuring, so it must be hosted by such an
 * activity.
 */
package net.zenlavex.freemovie.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.activity.DirListActivity;
import net.zenlavex.freemovie.bean.DirFileBean;

import util.FileSizeFormatter;
import util.FileUtils;
import util.ToastUtils;

/**
 * Dir List Adapter
 */
public class DirAdapter extends BaseQuickAdapter<DirFileBean, BaseViewHolder> {

    /**
     * Uses item_dir for every row; no list is passed here, so the base adapter supplies its own
     * default data.
     */
    public DirAdapter() {
        super(R.layout.item_dir);
    }

    @Override
    protected void convert(BaseViewHolder helper, DirFileBean item) {

        // The base adapter calls this for each row as it is bound or rebound, and all row setup is
        // delegated to bindItem.
        bindItem(helper, item);
    }

    /**
     * Runs on every bind, so each visibility is set in both directions and the click listener is
     * recreated to capture the current bean and holder. The action button is hidden when the
     * hosting activity reports isRootList.
     */
    protected void bindItem(final BaseViewHolder holder, final DirFileBean bean) {

        /***************** File Name ********************/
        holder.setText(R.id.tv_folder_name, bean.name);

        /***************** Dir and File ********************/
        if (bean.isDir) {
            // The count line is shown only for folders and hidden again for files, because a
            // recycled row may still show a previous folder's count.
            holder.setVisible(R.id.tv_file_number, true);

            //Dir and File Count
            if (bean.childSize == 0) {
                // For example, childSize 0 gives "empty", 1 gives "1 file" and 7 gives "7 files".
                holder.setText(R.id.tv_file_number, "empty");
            } else if (bean.childSize == 1) {
                holder.setText(R.id.tv_file_number, bean.childSize + " file");
            } else {
                holder.setText(R.id.tv_file_number, bean.childSize + " files");
            }

        } else {
            holder.setVisible(R.id.tv_file_number, false);
        }

        /***************** Edit Mode and Normal Mode ********************/
        holder.setVisible(R.id.ll_action, !((DirListActivity) mContext).isRootList);

        /***************** Thumbnail ********************/
        FileUtils.loadFileIcon(bean, holder.getView(R.id.iv_folder));

        /***************** Item Action ********************/
        holder.getView(R.id.ll_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index of the chosen entry follows the order of dir_item_menu: 0 properties,
                // 1 rename, 2 copy, 3 move, 4 delete. Any other index does nothing.
                new MaterialDialog.Builder(mContext)
                        .title(bean.name)
                        .items(R.array.dir_item_menu)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0://property
                                        calculateSizeAndShow(bean);
                                        break;
                                    case 1://rename
                                        // The position is read when the entry is picked, not when
                                        // the row was bound, so it reflects where the row
                                        // currently sits.
                                        showRenameDialog(bean, holder.getAdapterPosition());
                                        break;
                                    case 2://copy
                                        ((DirListActivity) mContext).showPasteBar(bean, false);
                                        break;
                                    case 3://Move
                                        ((DirListActivity) mContext).showPasteBar(bean, true);
                                        break;
                                    case 4://delete
                                        confirmDelete(bean, holder.getAdapterPosition());
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
    }


    /**
     * Only folders whose size is still 0 are measured, so 0 stands for "not computed yet". An
     * empty folder that measures 0 is measured again on every request. Files, and folders with a
     * stored size, go straight to the dialog.
     */
    private void calculateSizeAndShow(final DirFileBean bean) {

        //Calculate
        if (bean.isDir && bean.size == 0) {
            //Calculate Size
            final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .title("Calculate")
                    .content("Please wait")
                    .progress(true, 0).build();
            // The tree walk runs off the UI thread. Every dialog call is posted back with
            // runOnUiThread, which needs mContext to be an Activity.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    if (bean.isDir) {
                        File file = new File(bean.path);
                        if (file.exists() && file.isDirectory()) {
                            // The wait dialog appears only when the folder has more than 3 direct
                            // entries. With 2 entries the measurement runs with no dialog shown,
                            // and the later dismiss still runs.
                            if (file.listFiles() != null && file.listFiles().length > 3) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.show();
                                    }
                                });
                            }
                        }
                        // Storing the result on the bean lets the next request for this folder
                        // skip the walk, as long as the size is not 0.
                        bean.size = FileUtils.calculateSize(new File(bean.path));
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            showProperties(bean);
                        }
                    });
                }
            }.start();
        } else {
            showProperties(bean);
        }

    }


    /**
     * Fills view_file_property from the bean: name, path, folder or file, formatted size and
     * modification time. The view is placed in the dialog without a surrounding scroll view.
     */
    private void showProperties(DirFileBean bean) {


        // Inflated with no parent because the dialog provides the container.
        View customView = mLayoutInflater.inflate(R.layout.view_file_property, null);

        ((TextView) customView.findViewById(R.id.tv_file_name)).setText(bean.name);

        ((TextView) customView.findViewById(R.id.tv_file_path)).setText(bean.path);

        TextView fileTypeText = (TextView) customView.findViewById(R.id.tv_file_type);
        if (bean.isDir) {
            fileTypeText.setText("folder");
        } else {
            fileTypeText.setText("file");
        }
        ((TextView) customView.findViewById(R.id.tv_file_size)).setText(FileSizeFormatter.formatSize(bean.size));

        ((TextView) customView.findViewById(R.id.tv_file_modifytime)).setText(FileSizeFormatter.formatTime(bean.lastModifyTime));

        new MaterialDialog.Builder(mContext)
                .title("Properties")
                .customView(customView, false)
                .positiveText("OK")
                .show();

    }


    /**************************************************************************
     * Delete, Rename file
     **************************************************************************/

    private void confirmDelete(final DirFileBean bean, final int position) {

        // Nothing happens on CANCEL. On DELETE, the entry is removed from disk first, then from
        // the adapter's list, and the row removal is animated at the position captured when the
        // menu entry was chosen.
        new MaterialDialog.Builder(mContext)
                .title("Delete File from device?")
                .content("File will be deleted permanently.")
                .positiveText("DELETE")
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FileUtils.deleteFile(new File(bean.path));
                        //remove
                        getData().remove(bean);
                        //adapter
                        notifyItemRemoved(position);
                    }
                }).show();

    }

    /**
     * The input starts with the current name as both hint and prefilled text. Empty input or an
     * unchanged name closes the dialog with no effect. An invalid name only shows a toast.
     * Otherwise FileUtils.renameFile runs and the row is rebound from the bean.
     */
    private void showRenameDialog(final DirFileBean bean, final int position) {
        new MaterialDialog.Builder(mContext)
                .title("Rename")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(bean.name, bean.name, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (TextUtils.isEmpty(input)) {
                            return;
                        }
                        if (input.toString().equals(bean.name)) {
                            return;
                        }
                        if (!FileUtils.isValidFileName(input.toString())) {
                            ToastUtils.show("File name is inValid!");
                        } else {
                            FileUtils.renameFile(bean, bean.name, input.toString());
                            //update
                            notifyItemChanged(position);
                        }
                    }
                }).show();

    }



}
