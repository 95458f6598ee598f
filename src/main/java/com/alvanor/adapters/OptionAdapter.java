/*
 * Turns a mixed list of option models into RecyclerView rows, on top of AdapterWithNative, which
 * holds the data list mData and the activity. getItem picks a row type from the model's class,
 * createViewHolder inflates the header or row layout for that type, and bind fills the holder. In
 * bind, the switch is wired to the model and the preferences, and the row tap goes to the
 * callback. The look for appStatus is set only at bind time, while the tap check reads the field
 * live when the tap comes.
 */
package com.alvanor.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvanor.R;
import com.alvanor.helpers.PreferencesManager;
import com.alvanor.models.OptionBoolean;
import com.alvanor.models.OptionHeader;
import com.alvanor.models.OptionHeaderBoolean;
import com.alvanor.models.OptionString;

import java.util.ArrayList;

/**
 * The option list of the main screen. Headers and header switches use option_header, the other
 * rows option_row. A switch stores its row id's value; a tap on a row with an id goes to
 * OptionInterface. With the app switched off, every row shows dimmed and takes no taps.
 */
public class OptionAdapter extends AdapterWithNative {

    /**
     * Row types, apart from AdapterWithNative's ad (1) and spacer (2).
     */
    private static final int HEADER = 3, HEADER_BOOLEAN = 4, BOOLEAN = 5, STRING = 6;

    public interface OptionInterface {
        void clickOnOption(String id);
    }

    private final OptionInterface mOptionInterface;
    private boolean appStatus = true;

    public OptionAdapter(ArrayList<Object> data, Activity activity, OptionInterface optionInterface) {
        super(activity, data);
        mOptionInterface = optionInterface;
    }

    /**
     * Only stores the flag and notifies nothing, so rows already bound keep their alpha and
     * enabled state until they are bound again; taps are blocked at once, because onClick reads
     * the field.
     */
    public void setAppStatus(boolean appStatus) {
        this.appStatus = appStatus;
    }

    @Override
    public int getItem(int position) {
        // OptionHeaderBoolean extends OptionBoolean, so it must be tested first or header switches
        // would come out as BOOLEAN; a plain OptionHeader, or any other object, falls through to
        // HEADER.
        Object option = mData.get(position);
        if (option instanceof OptionHeaderBoolean)
            return HEADER_BOOLEAN;
        if (option instanceof OptionBoolean)
            return BOOLEAN;
        if (option instanceof OptionString)
            return STRING;
        return HEADER;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Both header types share option_header; BOOLEAN and STRING rows use option_row.
        int layout = (viewType == HEADER || viewType == HEADER_BOOLEAN) ? R.layout.option_header : R.layout.option_row;
        return new OptionHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {
        OptionHolder holder = (OptionHolder) viewHolder;
        // The cast holds for all four option models, since each extends OptionHeader.
        final OptionHeader option = (OptionHeader) mData.get(position);

        holder.titleT.setText(option.getTitle());
        // findViewById gives null where a layout lacks that view, so icon and value are optional;
        // title and switch are used unchecked, so both layouts need them.
        if (holder.iconI != null) {
            holder.iconI.setImageResource(option.getIcon());
        }
        if (holder.valueT != null) {
            // Non-string rows get an empty text, so a recycled holder never keeps another row's
            // value.
            holder.valueT.setText(option instanceof OptionString ? ((OptionString) option).getValue() : "");
        }

        // The old listener goes first, so that showing the stored value saves nothing.
        holder.optionS.setOnCheckedChangeListener(null);
        // OptionHeaderBoolean is an OptionBoolean, so header switches show too; plain headers and
        // string rows hide the switch.
        holder.optionS.setVisibility(option instanceof OptionBoolean ? View.VISIBLE : View.GONE);
        if (option instanceof OptionBoolean) {
            holder.optionS.setChecked(((OptionBoolean) option).getValue());
            holder.optionS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((OptionBoolean) option).setValue(isChecked);
                    // The row id is the preference key; the model is updated too, so rebinding
                    // shows the new state without reading preferences.
                    PreferencesManager.getInstance(mActivity).setBooleanValue(option.getId(), isChecked);
                }
            });
        }

        holder.optionS.setEnabled(appStatus);
        holder.itemView.setEnabled(appStatus);
        // Disabled rows are drawn at 0.4 alpha.
        holder.itemView.setAlpha(appStatus ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain headers have a null id, so tapping them never reaches the callback.
                if (appStatus && option.getId() != null) {
                    mOptionInterface.clickOnOption(option.getId());
                }
            }
        });
    }

    class OptionHolder extends RecyclerView.ViewHolder {
        TextView titleT;
        ImageView iconI;
        TextView valueT;
        SwitchCompat optionS;

        OptionHolder(View itemView) {
            super(itemView);
            titleT = itemView.findViewById(R.id.optionTitleT);
            iconI = itemView.findViewById(R.id.optionIconI);
            valueT = itemView.findViewById(R.id.optionValueT);
            optionS = itemView.findViewById(R.id.optionS);
        }
    }
}
