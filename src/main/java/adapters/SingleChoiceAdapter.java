package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.activation.ColorIds;
import app.resources.ResourceIdsPrimary;

/**
 * A list of labels, already translated, with one marked as the current choice.
 */
public class SingleChoiceAdapter extends ArrayAdapter<String> {

    private final String selectedItem;

    public SingleChoiceAdapter(Context context, int layoutResId, int textViewResId, String[] objects, String currentItem) {
        super(context, layoutResId, textViewResId, objects);
        this.selectedItem = currentItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        boolean selected = getItem(position).equals(selectedItem);
        view.setBackgroundColor(selected ? getContext().getResources().getColor(ColorIds.selected_item_background) : Color.WHITE);
        View icon = view.findViewById(ResourceIdsPrimary.selected_icon);
        if (icon != null) {
            icon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }
}
