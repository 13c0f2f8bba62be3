/*
 * A list adapter for choosing a locale from a list of LocaleInfoResponse objects. It overrides
 * getCount and getView, so rows come from that list instead of the ArrayAdapter's own items. A row
 * is highlighted, with the selected background and a visible icon, when its code equals
 * selectedCode. Tapping a row stores that row's code and redraws every row, and the caller reads
 * the result through getSelectedCode.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelio.common.models.LocaleInfoResponse;

import java.util.List;

import app.activation.ColorIds;
import app.activation.LayoutIds;
import app.activation.ViewIds;

public class LocaleAdapter extends ArrayAdapter<String> {

    private List<LocaleInfoResponse> locales;
    private String selectedCode;

    static class ViewHolder {
        public TextView label;
        public ImageView flag;
        public View container;
    }

    public LocaleAdapter(Context context, String selectedCodeArg, List<LocaleInfoResponse> localesArg) {
        // Only the layout id goes to the superclass, and its internal item list stays empty and
        // unused.
        super(context, LayoutIds.localeItem);
        this.locales = localesArg;
        this.selectedCode = selectedCodeArg;
    }

    public String getSelectedCode() {
        return this.selectedCode;
    }

    @Override
    public int getCount() {
        // A null locale list gives zero rows instead of failing.
        return this.locales != null ? this.locales.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //check to see if we have holder for current row
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's root layout params are not applied.
            convertView = inflater.inflate(LayoutIds.localeItem, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(ViewIds.localeName);
            holder.flag   = (ImageView) convertView.findViewById(ViewIds.selectedIcon);
            holder.container = convertView.findViewById(ViewIds.container);
            // The holder is stored as the view tag, so recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            //get holder back
            holder = (ViewHolder) convertView.getTag();
        }

        final LocaleInfoResponse locale = locales.get(position);
        holder.label.setText(locales.get(position).getName());
        // The background is set in both cases, so a recycled row never keeps an old highlight. A
        // null selectedCode leaves every row unhighlighted.
        holder.container.setBackgroundColor(getContext().getResources().getColor(locale.getCode().equals(selectedCode) ? ColorIds.selectedBackground : ColorIds.defaultBackground));
        // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned.
        holder.flag.setVisibility(locale.getCode().equals(selectedCode) ? View.VISIBLE : View.INVISIBLE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is rebuilt on each bind and captures this row's locale. Redrawing
                // moves the highlight to the tapped row.
                selectedCode = locale.getCode();
                notifyDataSetChanged();
            }
        });
        return convertView;

    }


}
