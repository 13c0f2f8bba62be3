/*
 * A RecyclerView adapter that shows a list of strings and highlights one row. The highlighted row
 * is the one whose position equals selectedPosition, which is set only in the constructor. Each
 * holder saves its TextView's layout styling when it is created, so highlightSelected can put that
 * styling back on a recycled row. Row clicks report the bound position to the caller's
 * OnItemClickListener, which decides what happens next.
 */
package ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.activation.ColorIds;
import app.activation.LayoutIds;
import app.activation.ViewIds;

public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.ItemViewHolder> {
    /**
     * The empty initializer is always replaced by the constructor's list, and rows read that list
     * directly.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Compared with the adapter position on each bind. Nothing here changes it after construction,
     * so a click does not move the highlight by itself.
     */
    private int selectedPosition;
    /**
     * Used only to resolve the highlight colour resource.
     */
    private Activity activity;

    public ChoiceListAdapter(Activity activity, List<String> items, int selectedPosition, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.activity=activity;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, but it is not
        // attached, because RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.choiceItem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.label.setText(items.get(position));
        //highlight selected item
        highlightSelected(holder, position);
        // The click listener is set again on every bind, so a recycled view reports its current
        // position rather than an old one.
        holder.bind(position, listener);
    }

    /**
     * Only the selected row gets the colour, bold and 35dip size; other rows get the default
     * styling back, so a recycled row does not keep this styling.
     */
    private void highlightSelected(@NonNull ItemViewHolder holder, int position) {
        if(selectedPosition==position){
            holder.label.setTextColor(activity.getResources().getColor(ColorIds.selectedText));
            holder.label.setTypeface(null, Typeface.BOLD);
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,35);
        } else {
            // ColorStateList, Typeface and size were captured in the holder constructor, before
            // any highlight could be applied.
            holder.label.setTextColor(holder.defaultTextColors);
            holder.label.setTypeface(holder.defaultTypeface);
            // getTextSize returns pixels, so the size is restored in PX. Restoring it in DIP would
            // scale it a second time.
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner (non-static) class, created per row view and reused across binds.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        private final ColorStateList defaultTextColors;
        private final Typeface defaultTypeface;
        private final float defaultTextSize;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The constructor needs the itemText view in the choice item layout and reads its
            // styling right away.
            label = itemView.findViewById(ViewIds.itemText);
            defaultTextColors = label.getTextColors();
            defaultTypeface = label.getTypeface();
            defaultTextSize = label.getTextSize();
        }

        public void bind(final int position, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured when bind runs, not read when the click happens.
                    listener.onItemClick(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
