/*
 * Feeds a grid or list with navigation entries, one row per NavigationBean in the list given at
 * construction. Each row is inflated once from item_profile and reused through a ViewHolder kept
 * in the view's tag. Binding writes the name, starts a Glide load that shows the image as a
 * circle, and replaces the row's click listener. Clicks are passed on by position to whatever
 * OnItemClickListener is set when the tap happens, so setting one after rows exist still takes
 * effect.
 */
package com.privomex.android.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.privomex.android.bean.APPIndexEntity;

import java.util.List;

public class GvNavigationsAdapter extends BaseAdapter {
    private Context mContext;
    private final LayoutInflater inflater;

    /**
     * Held by reference from the constructor, so the caller's later edits show after
     * notifyDataSetChanged; getCount treats null as zero rows.
     */
    private List<APPIndexEntity.DataBean.NavigationBean> navigations;

    public OnItemClickListener onItemClickListener;

    public GvNavigationsAdapter(Context context, List<APPIndexEntity.DataBean.NavigationBean> navigations) {
        this.mContext = context;
        this.navigations = navigations;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return navigations == null ? 0 : navigations.size();
    }

    @Override
    public Object getItem(int i) {
        return navigations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is nothing to reuse: inflate against the parent without
        // attaching and cache both child views in the tag. Otherwise the tag already holds them.
        if (view == null) {
            view = inflater.inflate(com.privomex.android.R.layout.item_profile, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.profilePic = (ImageView) view.findViewById(com.privomex.android.R.id.imgProfile);
            viewHolder.username = (TextView) view.findViewById(com.privomex.android.R.id.txtUsername);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        viewHolder.username.setText("" + navigations.get(position).getName());
        final ViewHolder finalViewHolder = viewHolder;
        Glide.with(mContext)
                .load(navigations.get(position).getImage_url())
                .asBitmap()
                .centerCrop()
                .placeholder(com.privomex.android.R.drawable.no_data_default_icon)
                .into(new BitmapImageViewTarget(finalViewHolder.profilePic) {
                    // Overriding setResource wraps the loaded bitmap in a circular, anti-aliased
                    // drawable, so the image shows as a round picture instead of a square crop.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        circularBitmapDrawable.setAntiAlias(true);
                        finalViewHolder.profilePic.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The listener is replaced on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder {
        ImageView profilePic;
        TextView username;
    }
}
