/*
 * Shows a BackgroundPage's items as a grid of thumbnails in a RecyclerView and passes taps back to
 * the page's listener. The constructor inflates the layout and installs an anonymous adapter. On
 * every bind, that adapter reads page.items, page.listener and page.scaleTypes as they are at that
 * moment, so the page owns the data and this class only renders it. The listener decides which
 * cells are highlighted and receives selection and delete taps. A selection tap rebinds the whole
 * grid so the highlight follows the new choice. Each cell's price overlay is inflated from a
 * ViewStub the first time a priced item lands in that holder.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import theme.ThemeInflater;

public class BackgroundGrid {
    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;
    public Context context;
    public View rootView;

    public BackgroundGrid(Context context, BackgroundPage page, String name, int columns) {
        this.context = context;
        rootView = ThemeInflater.from(AppContext.application).inflate(LayoutIds.lib_dialog_background_set, null);
        recyclerView = rootView.findViewById(ViewIds.v_list);
        recyclerView.setContentDescription(name);
        // columns is used as given, and GridLayoutManager needs a span count of at least 1;
        // BackgroundPage passes 3 or 5 when none was set.
        recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            LayoutInflater inflater;

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
                // One inflater is created on first use and reused for every later holder.
                if (inflater == null) {
                    inflater = ThemeInflater.from(AppContext.application);
                }
                View v = inflater.inflate(LayoutIds.lib_dialog_background_set_item, parent, false);
                return new BackgroundViewHolder(v, v.findViewById(ViewIds.iv_icon));
            }

            @Override
            public int getItemViewType(int position) {
                // Every cell uses one view type, so every holder is a BackgroundViewHolder, which
                // the cast in onBindViewHolder relies on.
                return 1;
            }

            public void bind(BackgroundViewHolder holder, int position) {
                BackgroundPage.BackgroundItem item = (BackgroundPage.BackgroundItem) page.items.get(position);
                // Holders are recycled, so the delete button is hidden first and shown again only
                // when this item is enabled and deletable.
                holder.deleteButton.setVisibility(View.INVISIBLE);
                if (page.listener.isItemEnabled(position)) {
                    holder.itemView.setBackgroundResource(AppContext.config.themeContentSelectedBackground);
                    if (item.showDelete) {
                        holder.deleteButton.setVisibility(View.VISIBLE);
                        holder.deleteButton.setImageResource(AppContext.config.closeIcon);
                        // The position is read from the holder at click time rather than captured
                        // from bind, so the listener gets the item's current position even after
                        // the data has shifted.
                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Delete taps reach only listeners that also implement
                                // ItemActionListener; for other listeners the tap does nothing.
                                if (page.listener instanceof ItemActionListener) {
                                    ((ItemActionListener)page.listener).onItemClicked(holder.getAdapterPosition());
                                }
                            }
                        });
                    }
                } else {
                    // Clears any highlight a recycled holder may still carry from an earlier item.
                    holder.itemView.setBackground(null);
                }
                // A drawable, when set, takes precedence over imageRes.
                if (null != item.drawable) {
                    holder.thumbnail.setImageDrawable(item.drawable);
                } else {
                    holder.thumbnail.setImageResource(item.imageRes);
                }
                // Only the last item may use the configured theme content background as its thumbnail
                // background; -1 there means use the item's own background.
                if (position == page.items.size() - 1) {
                    if (-1 != AppContext.ThemeColors.itemBackground) {
                        holder.thumbnail.setBackgroundResource(AppContext.ThemeColors.itemBackground);
                    } else {
                        holder.thumbnail.setBackground(item.backgroundDrawable);
                    }
                } else {
                    holder.thumbnail.setBackground(item.backgroundDrawable);
                }
                // Positions are 1-based in the description: cell 0 of a grid named "Walls" reads
                // "Walls:1".
                holder.thumbnail.setContentDescription(name + ":" + (position + 1));
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page.listener.onItemSelected(holder.getAdapterPosition());
                        // Rebinds every cell so each one asks isItemEnabled again and the
                        // highlight moves to the new selection.
                        notifyDataSetChanged();
                    }
                });
                // When set, scaleTypes is indexed by the same position as items, so it needs an
                // entry for each item.
                if (page.scaleTypes != null) {
                    ImageView.ScaleType scaleType = page.scaleTypes.get(position);
                    holder.thumbnail.setScaleType(scaleType);
                }
                if (item.price > 0) {
                    // A ViewStub can be inflated only once, so the flag stops a rebound holder
                    // from inflating it again.
                    if (!holder.priceInflated) {
                        holder.inflatePrice();
                    }
                    holder.priceLayout.setVisibility(View.VISIBLE);
                    holder.priceIcon.setImageResource(item.priceIconRes);
                    // Concatenating with an empty string passes a String; setText(int) would
                    // instead treat the price as a resource id.
                    holder.priceText.setText(item.price + "");
                } else if (holder.priceInflated) {
                    holder.priceLayout.setVisibility(View.INVISIBLE);
                }
                if (item.showPlay) {
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.playButton.setImageResource(item.iconRes);
                } else {
                    holder.playButton.setVisibility(View.INVISIBLE);
                }
                // -1 means no tint; any other value is drawn as a solid color over the cell.
                if (item.tintColor != -1) {
                    holder.foreground.setVisibility(View.VISIBLE);
                    holder.foreground.setBackgroundColor(item.tintColor);
                } else {
                    holder.foreground.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bind((BackgroundViewHolder)holder, position);
            }

            @Override
            public int getItemCount() {
                return page.items.size();
            }
        };
        recyclerView.setAdapter(adapter);

    }

    public View getView() {
        return rootView;
    }

    /**
     * Rebinds all cells, so changes to the page's lists or to the listener's enabled state show
     * up.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the cell's fixed child views once; the price views stay null until inflatePrice
     * runs.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ViewStub priceStub;

        public View priceLayout;
        public ImageView priceIcon;
        public TextView priceText;
        public ImageView deleteButton;
        public ImageView playButton;
        public View foreground;


        public boolean priceInflated = false;

        public BackgroundViewHolder(View itemView, ImageView thumbnailResId) {
            super(itemView);
            thumbnail = thumbnailResId;
            priceStub = itemView.findViewById(ViewIds.v_unlock_part);
            deleteButton = itemView.findViewById(ViewIds.iv_delete);
            playButton = itemView.findViewById(ViewIds.iv_play);
            foreground = itemView.findViewById(ViewIds.v_foreground_view);
        }

        /**
         * Replaces the stub with its layout and caches the views inside it; priceInflated records
         * that this has happened for the holder.
         */
        public void inflatePrice() {
            priceLayout = priceStub.inflate();
            // Translucent black backdrop behind the price views.
            priceLayout.setBackgroundColor(0x4C000000);
            priceIcon = priceLayout.findViewById(ViewIds.iv_unlock);
            ImageView diamondIcon = priceLayout.findViewById(ViewIds.iv_diamond);
            // The diamond icon comes from config and is the same for every item, so it is set only
            // here and not on each bind.
            diamondIcon.setImageResource(AppContext.config.diamondIcon);

            priceText = priceLayout.findViewById(ViewIds.tv_price);
            priceInflated = true;
        }
    }


}
