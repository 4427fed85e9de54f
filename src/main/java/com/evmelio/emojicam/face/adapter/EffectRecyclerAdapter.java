/*
 * Binds each EffectDownLoadBean to an item view: the icon comes from a bundled drawable when one
 * is set, else from the item's icon address through Glide, then one flag image is chosen from the
 * lock and download state, and the selection mark follows the selected flag passed in by
 * BaseRecyclerAdapter.
 */
package com.evmelio.emojicam.face.adapter;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.databinding.ItemEffectLoadBinding;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.evmelio.emojicam.utils.QversionManager;

import java.util.List;

/**
 * Effect tiles of R.layout.item_effect_load: icon, lock/download flag and selection mark.
 */
public class EffectRecyclerAdapter extends BaseRecyclerAdapter<EffectDownLoadBean> {

    public EffectRecyclerAdapter(List<EffectDownLoadBean> data, int layoutId, int fragmentType) {
        super(data, layoutId);
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, EffectDownLoadBean item, int position, boolean selected) {
        // The binding is rebuilt from the recycled view on every bind, since the holder keeps no
        // reference to it.
        ItemEffectLoadBinding binding = ItemEffectLoadBinding.bind(holder.itemView);
        // A nonzero resource id marks a bundled item; remote items keep 0 and load their icon by
        // address.
        if (item.getIconResId() != 0) {
            // Cancels a URL load still pending from the item this view showed before.
            Glide.with(holder.itemView).clear(binding.itemEffectIv);
            binding.itemEffectIv.setImageResource(item.getIconResId());
        } else {
            Glide.with(holder.itemView).load(item.getIcon()).into(binding.itemEffectIv);
        }

        // Flags are checked in order: invite lock, then VIP lock unless subscribed, then the
        // download mark when there is no local path, else none. A subscriber sees a
        // subscribe-locked item with an empty local path as the download mark.
        if (item.getLock_type() == EffectDownLoadBean.TYPE_SHARE) {
            binding.itemEffectFlagIv.setVisibility(View.VISIBLE);
            binding.itemEffectFlagIv.setImageResource(R.mipmap.icon_effect_lock_invite);
        } else if (item.getLock_type() == EffectDownLoadBean.TYPE_SUBSCRIBE && !QversionManager.getInstance().isSubscribe()) {
            binding.itemEffectFlagIv.setVisibility(View.VISIBLE);
            binding.itemEffectFlagIv.setImageResource(R.mipmap.icon_effect_lock_vip);
        } else if (TextUtils.isEmpty(item.getLocalPath())) {
            binding.itemEffectFlagIv.setVisibility(View.VISIBLE);
            binding.itemEffectFlagIv.setImageResource(R.mipmap.icon_effect_download);
        } else {
            binding.itemEffectFlagIv.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the mark's room in the layout, so tiles do not shift as
        // the selection moves.
        binding.itemEffectBgChooseIv.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
