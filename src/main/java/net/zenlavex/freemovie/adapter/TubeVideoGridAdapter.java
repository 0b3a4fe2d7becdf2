/*
 * Binds HomePageModeBean items into item_tubevideo_grid cells, each showing the bean's title and
 * an image that ImageLoader loads from its imageUrl.
 */
package net.zenlavex.freemovie.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.zenlavex.freemovie.R;
import net.zenlavex.freemovie.bean.HomePageModeBean;

import util.ImageLoader;

public class TubeVideoGridAdapter extends BaseQuickAdapter<HomePageModeBean, BaseViewHolder> {


    public TubeVideoGridAdapter() {
        super(R.layout.item_tubevideo_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomePageModeBean item) {

        // Called per bound cell.
        bindItem(helper, item);

    }

    protected void bindItem(final BaseViewHolder holder, final HomePageModeBean bean) {

        holder.setText(R.id.tv_title_name, bean.title);

        ImageLoader.loadImage(bean.imageUrl, holder.getView(R.id.iv_video_grid));

    }


}
