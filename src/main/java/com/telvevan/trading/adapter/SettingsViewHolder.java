/*
 * Caches the single label view of a settings row, which is stored as the row's tag.
 */
package com.telvevan.trading.adapter;

import android.widget.TextView;

class SettingsViewHolder {
    public TextView label;
}
