/*
 * List adapter that shows each string item as a translated label, marks the row equal to the
 * current item with a highlight background and a visible selected icon, and hides the divider
 * under the last row. Row views are recycled, with their child views cached in a ViewHolder kept
 * in the view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ResourceIdsPrimary;

import app.activation.ColorIds;

import localization.TranslationManager;

public class ApiLabelAdapter extends ArrayAdapter<String>
{
    /**
     * getView indexes this array directly with the position the list supplies.
     */
    private String[] items;

    private int layoutResId;
    private int textViewResId;
    /**
     * Compared with equals against each displayed item, so a null current item makes getView
     * throw.
     */
    private final String selectedItem;

    public ApiLabelAdapter(Context context, int layoutResId, int textViewResId, String[] objects, String currentItem)
    {
        super(context, layoutResId, textViewResId, objects);

        this.items = objects;
        this.layoutResId = layoutResId;
        this.textViewResId = textViewResId;
        this.selectedItem = currentItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Reuse old view if exists
        View view = convertView;

        ViewHolder viewHolder = null;

        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);

            viewHolder = new ViewHolder();

            viewHolder.label = (TextView) view.findViewById(textViewResId);
            viewHolder.icon = (ImageView) view.findViewById(ResourceIdsPrimary.selected_icon);
            viewHolder.divider = view.findViewById(ResourceIdsPrimary.divider);
            // The holder is stored in the tag so a recycled view skips the findViewById lookups.
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.label.setText(label(items[position]));
        // Divider visibility is set on every call because a recycled view keeps the state of the
        // row it last showed.
        viewHolder.divider.setVisibility(position == items.length -1 ? View.GONE : View.VISIBLE);

        if (selectedItem.equals(items[position]))
        {
            // Both branches set the background and the icon for the same recycling reason; the
            // null check lets layouts without a selected icon work.
            view.setBackgroundColor(getContext().getResources().getColor(ColorIds.selected_item_background));
            if (viewHolder.icon != null)
            {
                viewHolder.icon.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            view.setBackgroundColor(Color.WHITE);
            if (viewHolder.icon != null)
            {
                viewHolder.icon.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    /**
     * The text a row shows for its item.
     */
    protected CharSequence label(String item)
    {
        // The key is the item prefixed with "API_", so item "REST" looks up "API_REST"; subclasses
        // can override this to change the text.
        return TranslationManager.getInstance().translate("API_" + item);
    }

    static class ViewHolder
    {
        public TextView label;
        public ImageView icon;
        public View divider;
    }
}
