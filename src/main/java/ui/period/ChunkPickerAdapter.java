/*
 * Shows a list of chunk labels and marks one as selected with an icon. A click stores its position
 * as the selection, reports it to the listener and redraws every row so the mark moves.
 */
package ui.period;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import billing.BillingCycleActivity;
import app.activation.LayoutIds;
import app.activation.ViewIds;

public class ChunkPickerAdapter extends RecyclerView.Adapter<ChunkPickerAdapter.ViewHolder> {
    private List<String> items;
    private BillingCycleActivity.ChunkSelectListener listener;
    /**
     * Position whose icon is shown; starts from the constructor argument and changes only on
     * clicks while a listener is set.
     */
    private int selectedPosition;


    public ChunkPickerAdapter(List<String> items, BillingCycleActivity.ChunkSelectListener listener, int selectedPosition) {
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position));
        holder.bindClick(position);

        // INVISIBLE rather than GONE keeps each row's layout the same whether or not it is
        // selected.
        if(selectedPosition == position)
            holder.iconView.setVisibility(View.VISIBLE);
        else
            holder.iconView.setVisibility(View.INVISIBLE);
    }

    @Override
    public ChunkPickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.chunkPickerItem, parent, false);

        return new ChunkPickerAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return items != null ? items.size(): 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.chunkTitle);
            iconView = itemView.findViewById(ViewIds.chunkSelectedIcon);
        }

        /**
         * The position is captured at bind time; rebinding after notifyDataSetChanged replaces the
         * listener with one for the current position.
         */
        public void bindClick(final int position)
        {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                    {
                        selectedPosition = position;
                        listener.onChunkSelected(position);
                        // Rebinding all rows hides the icon on the previously selected row.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
