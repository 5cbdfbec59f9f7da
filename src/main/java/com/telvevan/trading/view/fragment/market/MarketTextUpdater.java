/*
 * Runs as a posted task that formats three snapshot strings for display. Each string is skipped
 * when it is null or the text "null"; otherwise it is parsed as a double and the sign is dropped.
 * Trade value and volume above one million are shown in millions to two decimals with "(M)" added,
 * and smaller amounts in whole units. Count is always shown in whole units. Each target is a
 * static view on MarketInfoFragment and is checked for null before it is written. stop() and run()
 * hold the same object lock, so a run() that starts after stop() returns writes nothing.
 */
package com.telvevan.trading.view.fragment.market;

import android.widget.TextView;

import com.telvevan.trading.util.NumberFormatter;

/**
 * Writes the owner's trade value, count and volume, as they were when this updater was made, into
 * the fragment's static views. Once stop() has run, nothing is written.
 */
class MarketTextUpdater
        implements Runnable
{
    final MarketInfoStatusListener owner;
    /**
     * Starts true, is cleared only by stop(), and is read under the same lock in run().
     */
    private boolean active;
    private TextView view;
    private String label;
    private int index;
    /**
     * Snapshots of the owner's strings taken in the constructor; any of them may be null.
     */
    private String valueText, countText, volumeText;

    MarketTextUpdater(MarketInfoStatusListener owner, TextView view, String label, int index)
    {
        this.owner = owner;
        this.active = true;
        this.view = view;
        this.label = label;
        this.index = index;
        // Copied now: the update thread overwrites the owner's fields before this runs.
        this.valueText = owner.valueText;
        this.countText = owner.countText;
        this.volumeText = owner.volumeText;
    }

    public synchronized void stop()
    {
        this.active = false;
    }

    @Override
    public synchronized void run()
    {
        if (this.active)
        {
            // String.valueOf turns a null reference into "null", so this one test skips both a
            // missing value and the literal text; any other non-numeric text makes Double.valueOf
            // throw NumberFormatException out of run().
            if (!"null".equals(String.valueOf(valueText)))
            {
                // Taking the absolute value means -2500 and 2500 display the same.
                double value = Math.abs(Double.valueOf(String.valueOf(valueText)).doubleValue());
                // Exactly 1000000 is not above the threshold and is shown as whole units.
                if (value > 1000000.0D)
                {
                    if (MarketInfoFragment.txt_tradevalue != null)
                    {
                        // Example: 2345678 gives 2.35 after rounding to two decimals, then
                        // "2.35" is passed and "(M)" is appended.
                        double millions = Math.round(value / 1000000.0D * 100.0D) / 100.0D;
                        MarketInfoFragment.txt_tradevalue.setText(NumberFormatter.format(String.valueOf(millions)) + "(M)");
                    }
                }
                else if (MarketInfoFragment.txt_tradevalue != null) {
                    // The cast truncates toward zero, so 999.9 is shown as 999.
                    MarketInfoFragment.txt_tradevalue.setText(NumberFormatter.format(String.valueOf((long) value)));

                }
            }
            if (!"null".equals(String.valueOf( countText))) {
                // There is no millions form for the count, so 2500000 is passed as "2500000".
                double count = Math.abs(Double.valueOf(String.valueOf(countText)).doubleValue());
                if (MarketInfoFragment.txt_count != null) {
                    MarketInfoFragment.txt_count.setText(NumberFormatter.format(String.valueOf((long) count)));
                }
            }

            if (!"null".equals(String.valueOf( volumeText))) {
                double volume = Math.abs(Double.valueOf(String.valueOf(volumeText)).doubleValue());
                if (volume > 1000000.0D) {
                    if (MarketInfoFragment.txt_volume != null) {
                        // Same rounding as trade value: 1500000 gives 1.5, passed as "1.5", then
                        // "(M)" is appended.
                        double millions = Math.round(volume / 1000000.0D * 100.0D) / 100.0D;
                        MarketInfoFragment.txt_volume.setText(NumberFormatter.format(String.valueOf(millions)) + "(M)");
                    }
                } else if (MarketInfoFragment.txt_volume != null) {
                    MarketInfoFragment.txt_volume.setText(NumberFormatter.format(String.valueOf((long) volume)));
                }
            }
            // Redraws the view passed to the constructor once all three fields have been handled.
            view.invalidate();
        }
    }

}
