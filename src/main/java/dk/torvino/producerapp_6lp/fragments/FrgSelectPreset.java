/*
 * Lets the user pick a preset and then a frequency band from one sectioned list, in which only the
 * section matching currentStep shows its items. A click on an item stores the choice in a static
 * field, logs it and moves currentStep on through nextStep. updateList then rebuilds both sections
 * and shows the next button only once both choices exist. The next button sends a dongle command,
 * replaces productionStats and adds the scan screen. Because the choices are static, they outlive
 * this fragment and appear again, checked, when a new instance is shown.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.torvino.TimberLog;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.ProductionStats;
import dk.torvino.producerapp_6lp.R;

import velrolor.helpers.Helpers;
import velrolor.views.SectionListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import json.presetsList.Preset;

public class FrgSelectPreset extends SPFragment {
    private ListView selectionList;
    private SectionListAdapter adapter;

    /**
     * The preset section is open when the screen first appears.
     */
    private Step currentStep = Step.STEP_PRESET;

    /**
     * Static, so the choice is shared by all instances and survives recreating the fragment; null
     * means nothing has been chosen yet, which keeps the next button hidden.
     */
    static Preset selectedPreset;
    static FrequencyBand selectedFreqBand;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectionList = getView().findViewById(R.id.selection_list);
        selectionList.setAdapter(adapter = new SectionListAdapter<Step, Object>(getActivity(), R.layout.listitem_setting, R.layout.listitem_header) {

            @Override
            public View getHeaderView(int position, View vi, ViewGroup group, Step header) {
                initMark(vi, 0);
                switch (header) {
                    case STEP_PRESET:
                        if (selectedPreset != null) {
                            // Once a choice exists, the header reads as "Preset - <preset name>"
                            // and gets a checked mark; otherwise it shows the bare title with no
                            // mark.
                            Helpers.setText(vi, R.id.name, "%s - %s", getString(R.string.preset), selectedPreset.getName());
                            setMark(vi, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(vi, R.id.name, getString(R.string.preset));
                            setMark(vi, 0, MARK_NONE);
                        }
                        break;
                    case STEP_FREQ_BAND:
                        if(selectedFreqBand != null) {
                            Helpers.setText(vi, R.id.name, "%s - %s", getString(R.string.frequency_band), selectedFreqBand.getName());
                            setMark(vi, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(vi, R.id.name, getString(R.string.frequency_band));
                            setMark(vi, 0, MARK_NONE);
                        }
                        break;
                }
                return vi;
            }

            @Override
            public View getItemView(int position, View vi, ViewGroup group, Object object) {
                // The item's section decides the cast: updateList puts only Preset objects under
                // STEP_PRESET and only FrequencyBand constants under STEP_FREQ_BAND.
                Step header = getHeaderForPosition(position);
                switch (header) {
                    case STEP_PRESET:
                        Preset preset = (Preset) object;
                        Helpers.setText(vi, R.id.name, preset.getName());
                        break;
                    case STEP_FREQ_BAND:
                        FrequencyBand freqBand = (FrequencyBand) object;
                        Helpers.setText(vi, R.id.name, freqBand.getName());
                        break;
                }
                return vi;
            }

            @Override
            protected boolean isVisible(Step section, Object item) {
                // Only the section equal to currentStep shows its items; STEP_NOT_SELECTED matches
                // no section, so then only the two headers remain.
                return section == currentStep;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        });
        selectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Object item = adapterView.getItemAtPosition(position);
                // Header rows return their Step key from getItemAtPosition. Clicking the open
                // section collapses it to STEP_NOT_SELECTED, and clicking another section opens
                // that one.
                if (item instanceof Step) {
                    Step step = (Step) adapter.getHeaderForPosition(position);
                    if (step == currentStep)
                        currentStep = Step.STEP_NOT_SELECTED;
                    else
                        currentStep = step;

                    updateList();
                } else {
                    Step step = (Step) adapter.getHeaderForPosition(position);
                    switch (step) {
                        case STEP_PRESET:
                            selectedPreset = (Preset) adapterView.getItemAtPosition(position);
                            // The preset is also handed to DataHelper as the current preset, while
                            // the frequency band is kept only in this class.
                            DataHelper.setCurrentPreset(selectedPreset);
                            TimberLog.addMessage(getString(R.string.preset) + ": " + selectedPreset.getName());
                            break;
                        case STEP_FREQ_BAND:
                            selectedFreqBand = (FrequencyBand) adapterView.getItemAtPosition(position);
                            TimberLog.addMessage(getString(R.string.frequency_band) + ": " + selectedFreqBand.getName());
                            break;
                    }
                    // After a pick, the preset step moves on to the band step, and the band step
                    // collapses all sections.
                    currentStep = nextStep(currentStep);
                    updateList();
                }
            }
        });
        getView().findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TorvinoCommand.send(TorvinoCommand.donglePacket(TorvinoCommand.write(TorvinoCommand.CommandKey.DDTransToS, 5)));
                // A new ProductionStats replaces the inherited productionStats before the scan
                // screen is added.
                productionStats = new ProductionStats();
                addFragment(new FrgScan());
            }
        });
        updateList();
    }

    private void updateList() {
        // LinkedHashMap keeps insertion order, so the preset section is always listed above the
        // band section.
        LinkedHashMap items = new LinkedHashMap<>();

        // The preset list is sorted in place by name, ignoring case, on every refresh; for example
        // "alpha" comes before "Beta".
        Collections.sort(DataHelper.getPresets(), new Comparator<Preset>() {
            @Override
            public int compare(Preset t1, Preset t2) {
                return t1.getName().compareToIgnoreCase(t2.getName());
            }
        });
        items.put(Step.STEP_PRESET, DataHelper.getPresets());
        // The band list is built fresh from every FrequencyBand constant, in declaration order.
        items.put(Step.STEP_FREQ_BAND, new ArrayList<Object>(Arrays.asList(FrequencyBand.values())));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // For example, with a preset chosen but selectedFreqBand still null, the button is GONE.
        getView().findViewById(R.id.next_btn).setVisibility(selectedPreset != null && selectedFreqBand != null ? View.VISIBLE : View.GONE);
    }

    /**
     * For example, STEP_PRESET returns STEP_FREQ_BAND, while STEP_FREQ_BAND and STEP_NOT_SELECTED
     * both fall through to STEP_NOT_SELECTED.
     */
    public Step nextStep(Step currentStep) {
        switch (currentStep) {
            case STEP_NOT_SELECTED:
                break;
            case STEP_PRESET:
                return Step.STEP_FREQ_BAND;
        }
        return Step.STEP_NOT_SELECTED;
    }

    private enum Step {
        STEP_NOT_SELECTED,
        STEP_PRESET,
        STEP_FREQ_BAND
    }
}
