/*
 * Guides the user through a fixed sequence of project settings in one sectioned list, and starts
 * production once every setting has a value. Choices live in static fields, so they outlive the
 * fragment and are cleared only through clearSelected. updateList rebuilds the sections from those
 * fields and from what the picked controller supports, and only the section equal to currentStep
 * shows its items. Tapping a header opens or closes that section. Tapping an item stores it, may
 * reset or force dependent fields, then nextStep advances currentStep and updateList redraws. The
 * done button appears only when all ten selections are non-null.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.torvino.TimberLog;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.Controller;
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

import json.presetsList.Model;
import json.presetsList.Preset;

public class FrgProject extends SPFragment {

    /**
     * Static, so picks survive the fragment being recreated and are shared by every instance; null
     * means not yet chosen. The Boolean wrappers act as three states: null, true and false.
     */
    static Controller selectedController = null;
    static Boolean selectedDaliSensor = null;
    static Model selectedModel = null;
    static Preset selectedPreset = null;
    /**
     * The controller pick sets this to M_T_NONE when the controller has too few sensor inputs,
     * since no motion section is then offered to fill it.
     */
    static MotionType selectedMotionType1 = null;
    static MotionType selectedMotionType2 = null;
    static Boolean selectedDaliTest = null;
    /**
     * Both barcode flags are also persisted in shared preferences, and clearSelected does not
     * reset them.
     */
    static Boolean selectedBarcodeProduction = null;
    static Boolean selectedBarcodeLuminaire = null;
    static FrequencyBand selectedFreqBand = null;

    ListView orderList;
    SectionListAdapter adapter;
    /**
     * Section whose items are shown, so a new fragment opens on the controller section.
     * STEP_NOT_SELECTED shows no items, because no section is keyed by it.
     */
    Step currentStep = Step.STEP_CONTROLLER;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        orderList = getView().findViewById(R.id.order_list);

        // Barcode flags are read from preferences before the first updateList, so the headers and
        // the done button reflect the stored choice. Both default to false when nothing was
        // stored. A picked controller without barcode support keeps them forced to false.
        if (selectedController == null || selectedController.getBarcodeSupported()) {
            loadSelectedBarcodeProduction();
            loadSelectedBarcodeLuminaire();
        }

        // Sections are keyed by Step and hold plain Objects, so each row's type depends on its
        // section: Controller, Model, Preset, MotionType, Boolean or FrequencyBand.
        orderList.setAdapter(adapter = new SectionListAdapter<Step, Object>(getActivity(), R.layout.listitem_setting, R.layout.listitem_header) {

            @Override
            public View getHeaderView(int position, View view, ViewGroup parent, Step section) {
                initMark(view, 0);

                // Each header reads "label - value" once a choice exists and just "label"
                // otherwise. The mark is MARK_CHECKED or MARK_NONE accordingly.
                switch (section) {
                    case STEP_FREQ_BAND:
                        if (selectedFreqBand != null) {
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.frequency_band), selectedFreqBand.getName());
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.frequency_band));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_BARCODE_PRODUCTION:
                        if (selectedBarcodeProduction != null) {
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.scan_barcode_production), selectedBarcodeProduction ? getString(R.string.YES) : getString(R.string.NO));
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.scan_barcode_production));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_BARCODE_LUMINAIRE:
                        if (selectedBarcodeLuminaire != null) {
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.scan_barcode_luminaire), selectedBarcodeLuminaire ? getString(R.string.YES) : getString(R.string.NO));
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.scan_barcode_luminaire));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_CONTROLLER:
                        if (selectedController != null) {
                            // Uses the enum constant name of the controller type, the same text
                            // its item row shows.
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.controller_type), selectedController.getType().name());
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.controller_type));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_MODEL:
                        if (selectedModel != null) {
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.model), selectedModel.getModel());
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.model));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_PRESET:
                        if (selectedPreset != null) {
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.preset), selectedPreset.getName());
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.preset));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_MOT_TYPE_1:
                        if (selectedMotionType1 != null) {
                            // The sensor number is passed as a literal, so both motion headers
                            // share one label string and differ only in the digit, for example
                            // "label 1 - value".
                            Helpers.setText(view, R.id.name, "%s %d - %s", getString(R.string.motion_sensor_type), 1, selectedMotionType1.getStringValue());
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, "%s %d", getString(R.string.motion_sensor_type), 1);
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_MOT_TYPE_2:
                        if (selectedMotionType2 != null) {
                            Helpers.setText(view, R.id.name, "%s %d - %s", getString(R.string.motion_sensor_type), 2, selectedMotionType2.getStringValue());
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, "%s %d", getString(R.string.motion_sensor_type), 2);
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_DALI_SENSOR:
                        if (selectedDaliSensor != null) {
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.dali_sensor), selectedDaliSensor ? getString(R.string.YES) : getString(R.string.NO));
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.dali_sensor));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                    case STEP_DALI:
                        if (selectedDaliTest != null) {
                            Helpers.setText(view, R.id.name, "%s - %s", getString(R.string.dali_test), selectedDaliTest ? getString(R.string.YES) : getString(R.string.NO));
                            setMark(view, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(view, R.id.name, getString(R.string.dali_test));
                            setMark(view, 0, MARK_NONE);
                        }
                        break;
                }

                return view;
            }

            @Override
            public View getItemView(int position, View view, ViewGroup parent, Object item) {

                // The section decides the cast, so an object of the wrong type in a section would
                // throw ClassCastException here.
                switch (getHeaderForPosition(position)) {
                    case STEP_CONTROLLER:
                        Helpers.setText(view, R.id.name, ((Controller) item).getType().name());
                        break;
                    case STEP_MODEL:
                        Helpers.setText(view, R.id.name, ((Model) item).getModel());
                        break;
                    case STEP_PRESET:
                        Helpers.setText(view, R.id.name, ((Preset) item).getName());
                        break;
                    case STEP_MOT_TYPE_1:
                        Helpers.setText(view, R.id.name, ((MotionType) item).getStringValue());
                        break;
                    case STEP_MOT_TYPE_2:
                        Helpers.setText(view, R.id.name, ((MotionType) item).getStringValue());
                        break;
                    case STEP_DALI_SENSOR:
                        // Boolean sections hold Boolean.TRUE then Boolean.FALSE, which are shown
                        // as the YES and NO strings.
                        Helpers.setText(view, R.id.name, (Boolean) item ? getString(R.string.YES) : getString(R.string.NO));
                        break;
                    case STEP_DALI:
                        Helpers.setText(view, R.id.name, (Boolean) item ? getString(R.string.YES) : getString(R.string.NO));
                        break;
                    case STEP_BARCODE_PRODUCTION:
                        Helpers.setText(view, R.id.name, (Boolean) item ? getString(R.string.YES) : getString(R.string.NO));
                        break;
                    case STEP_BARCODE_LUMINAIRE:
                        Helpers.setText(view, R.id.name, (Boolean) item ? getString(R.string.YES) : getString(R.string.NO));
                        break;
                    case STEP_FREQ_BAND:
                        Helpers.setText(view, R.id.name, ((FrequencyBand) item).getName());
                        break;
                }

                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            protected boolean isVisible(Step section, Object item) {
                // Returns true only for items of the open section. With STEP_NOT_SELECTED no
                // section matches, so every section is collapsed.
                return section == currentStep;
            }
        });

        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Header rows yield their Step key, which separates a header tap from an item tap.
                // Tapping the open header closes it, and tapping another header opens that one
                // instead; no selection changes either way.
                if (parent.getItemAtPosition(position) instanceof Step) {
                    Step section = (Step) adapter.getHeaderForPosition(position);
                    if (section == currentStep)
                        currentStep = Step.STEP_NOT_SELECTED;
                    else
                        currentStep = section;
                    updateList();
                    return;
                }

                switch ((Step) adapter.getHeaderForPosition(position)) {
                    case STEP_CONTROLLER:
                        // Picking a controller clears the fields that depend on it: model, both
                        // motion types and the DALI sensor. Preset, DALI test and frequency band
                        // keep their values.
                        selectedController = (Controller) parent.getItemAtPosition(position);
                        TimberLog.addMessage(getString(R.string.controller_type) + ": " + selectedController.getType().name());
                        selectedModel = null;
                        selectedMotionType1 = null;
                        selectedMotionType2 = null;
                        selectedDaliSensor = null;

                        // Reloading from preferences restores the stored barcode choice when
                        // switching back to a barcode-capable controller after one without support
                        // forced both flags to false.
                        if (selectedController.getBarcodeSupported()) {

                            loadSelectedBarcodeProduction();
                            loadSelectedBarcodeLuminaire();
                        } else {
                            selectedBarcodeProduction = false;
                            selectedBarcodeLuminaire = false;
                        }


                        // Sections this controller lacks are pre-filled so the done button can
                        // still appear. For example, a controller with one sensor input gets
                        // motion type 2 set to M_T_NONE and leaves motion type 1 empty for the
                        // user to pick.
                        if (selectedController.getSensorInputs() < 2)
                            selectedMotionType2 = MotionType.M_T_NONE;

                        if (selectedController.getSensorInputs() < 1)
                            selectedMotionType1 = MotionType.M_T_NONE;

                        // The same applies to the DALI sensor, whose section updateList offers
                        // only when it is supported.
                        if (!selectedController.isDaliSensorSupported())
                            selectedDaliSensor = false;
                        break;
                    case STEP_MODEL:
                        // A model pick changes no other field; a later controller pick sets the
                        // model back to null.
                        selectedModel = (Model) parent.getItemAtPosition(position);
                        TimberLog.addMessage(getString(R.string.model) + ": " + selectedModel.getModel());
                        break;
                    case STEP_PRESET:
                        selectedPreset = (Preset) parent.getItemAtPosition(position);
                        // Unlike the other picks, the preset is also handed to DataHelper at once.
                        DataHelper.setCurrentPreset(selectedPreset);
                        TimberLog.addMessage(getString(R.string.preset) + ": " + selectedPreset.getName());
                        break;
                    case STEP_MOT_TYPE_1:
                        selectedMotionType1 = (MotionType) parent.getItemAtPosition(position);
                        TimberLog.addMessage(getString(R.string.motion_sensor_type) + "1: " + selectedMotionType1.getStringValue());
                        break;
                    case STEP_MOT_TYPE_2:
                        selectedMotionType2 = (MotionType) parent.getItemAtPosition(position);
                        TimberLog.addMessage(getString(R.string.motion_sensor_type) + "2: " + selectedMotionType2.getStringValue());
                        break;
                    case STEP_DALI_SENSOR:
                        selectedDaliSensor = (Boolean) parent.getItemAtPosition(position);
                        TimberLog.addMessage(getString(R.string.dali_sensor) + ": " + selectedDaliSensor);
                        break;
                    case STEP_DALI:
                        selectedDaliTest = (Boolean) parent.getItemAtPosition(position);
                        TimberLog.addMessage(getString(R.string.dali_test) + ": " + selectedDaliTest);
                        break;
                    case STEP_BARCODE_PRODUCTION:
                        selectedBarcodeProduction = (Boolean) parent.getItemAtPosition(position);
                        // Turning production barcode scanning off sets the batch id to a single
                        // space; turning it on leaves the id unchanged.
                        if (!selectedBarcodeProduction) {
                            DataHelper.setProductionBatchId(" ");
                        }
                        // Saved after every pick so the next onActivityCreated reads it back.
                        saveSelectedBarcodeProduction();
                        TimberLog.addMessage(getString(R.string.scan_barcode_production) + ": " + selectedBarcodeProduction);
                        break;
                    case STEP_BARCODE_LUMINAIRE:
                        selectedBarcodeLuminaire = (Boolean) parent.getItemAtPosition(position);
                        if (!selectedBarcodeLuminaire) {
                            // Same pattern as the production flag, but here the production id is
                            // set to a single space.
                            DataHelper.setProductionId(" ");
                        }
                        saveSelectedBarcodeLuminaire();
                        TimberLog.addMessage(getString(R.string.scan_barcode_luminaire) + ": " + selectedBarcodeLuminaire);
                        break;
                    case STEP_FREQ_BAND:
                        selectedFreqBand = (FrequencyBand) parent.getItemAtPosition(position);
                        TimberLog.addMessage(getString(R.string.frequency_band) + ": " + selectedFreqBand.getName());
                        break;
                }

                // The tapped item belongs to the open section, so advancing from currentStep moves
                // past the section just filled. A section reopened out of order still continues
                // along the fixed sequence from that section.
                currentStep = nextStep(currentStep);
                updateList();
            }
        });

        getView().findViewById(R.id.done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the DDTransToS write with value 5 as a dongle packet before moving on.
                TorvinoCommand.send(TorvinoCommand.donglePacket(TorvinoCommand.write(TorvinoCommand.CommandKey.DDTransToS, 5)));
                // Each production run starts with a fresh ProductionStats in place of the previous
                // one.
                productionStats = new ProductionStats();
                // The production barcode flag picks the next screen: FrgScanBarcode when true,
                // FrgScan otherwise. The flag is non-null here, because the button is visible only
                // when every selection is set.
                if (selectedBarcodeProduction)
                    addFragment(new FrgScanBarcode());
                else
                    addFragment(new FrgScan());
            }
        });

        // First draw, made after the adapter and listeners exist and the barcode flags are loaded.
        updateList();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set again each time this fragment starts.
        FrgModeSelect.CONNECTED_TO_DONGLE = true;
    }

    /**
     * Rebuilds every section from scratch on each call, so which sections exist always matches the
     * picked controller.
     */
    private void updateList() {

        // Sections are inserted in path order: controller, model, preset, motion types, DALI
        // sensor, DALI test, the barcode sections, frequency band. This matches the order nextStep
        // walks.
        LinkedHashMap sections = new LinkedHashMap<>();

        // One new Controller for each ControllerType, so every type is listed with no filter.
        ArrayList<Object> controllers = new ArrayList<>();
        for (Controller.ControllerType type : Controller.ControllerType.values()) {
            controllers.add(new Controller(type));
        }
        sections.put(Step.STEP_CONTROLLER, controllers);

        // models
        if (selectedController != null && !selectedController.getUserModelSupported()) {

            // single model named after the controller type
            sections.put(Step.STEP_MODEL, new ArrayList<Object>() {
                {
                    // A controller without user models gets a single Model named after its type's
                    // enum name. Otherwise, and also while no controller is picked, DataHelper's
                    // models are listed.
                    add(new Model(selectedController.getType().name()));
                }
            });

        } else {

            // sort by name
            Collections.sort(DataHelper.getModels(), new Comparator<Model>() {
                @Override
                public int compare(final Model object1, final Model object2) {
                    // Case-insensitive order by model name, so "alpha" sorts before "Beta".
                    // Collections.sort reorders the given list in place.
                    return object1.getModel().compareToIgnoreCase(object2.getModel());
                }
            });

            sections.put(Step.STEP_MODEL, DataHelper.getModels());
        }
        // preset
        Collections.sort(DataHelper.getPresets(), new Comparator<Preset>() {
            @Override
            public int compare(final Preset object1, final Preset object2) {
                // Presets are ordered by name in the same case-insensitive way.
                return object1.getName().compareToIgnoreCase(object2.getName());
            }
        });
        sections.put(Step.STEP_PRESET, DataHelper.getPresets());

        // motion type
        if (selectedController != null && selectedController.getSensorInputs() > 0)
            sections.put(Step.STEP_MOT_TYPE_1, selectedController.getSupportedMotionSensorTypes());

        // With two or more inputs, both motion sections offer the same supported types. With one
        // input only section 1 appears, and with none neither does.
        if (selectedController != null && selectedController.getSensorInputs() > 1)
            sections.put(Step.STEP_MOT_TYPE_2, selectedController.getSupportedMotionSensorTypes());
        // DALI sensor
        if (selectedController != null && selectedController.isDaliSensorSupported())
            sections.put(Step.STEP_DALI_SENSOR, new ArrayList<Object>() {
                {
                    // Offered only when the controller supports a DALI sensor. Otherwise the
                    // controller pick has already set the field to false.
                    add(Boolean.TRUE);
                    add(Boolean.FALSE);
                }
            });

        // DALI test
        sections.put(Step.STEP_DALI, new ArrayList<Object>() {{
            // DALI test is offered for every controller, even before one is picked.
            add(Boolean.TRUE);
            add(Boolean.FALSE);
        }}
        );

        if (selectedController != null && selectedController.getBarcodeSupported()) {
            // BARCODE for production
            sections.put(Step.STEP_BARCODE_PRODUCTION, new ArrayList<Object>() {
                {
                    // Both barcode sections appear only for a picked controller that supports
                    // barcodes.
                    add(Boolean.TRUE);
                    add(Boolean.FALSE);
                }
            });

            // BARCODE for each luminaire
            sections.put(Step.STEP_BARCODE_LUMINAIRE, new ArrayList<Object>() {
                {
                    add(Boolean.TRUE);
                    add(Boolean.FALSE);
                }
            });
        }

        // frequency band
        sections.put(Step.STEP_FREQ_BAND, new ArrayList<Object>(Arrays.asList(FrequencyBand.values())));

        // setItems is followed by notifyDataSetChanged so the ListView redraws with the new
        // sections and the current open section.
        adapter.setItems(sections);
        adapter.notifyDataSetChanged();

        // Done stays GONE while any of the ten selections is null. Fields for sections this
        // controller lacks were filled by the controller pick, so they do not keep it hidden.
        getView().findViewById(R.id.done_btn).setVisibility(selectedController == null || selectedModel == null || selectedBarcodeProduction == null
                || selectedBarcodeLuminaire == null || selectedPreset == null || selectedMotionType1 == null || selectedMotionType2 == null || selectedDaliSensor == null || selectedDaliTest == null || selectedFreqBand == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Resets eight selections to null. The two barcode flags keep their values, and currentStep of
     * a live fragment is not changed.
     */
    public static void clearSelected() {
        selectedController = null;
        selectedModel = null;
        selectedPreset = null;
        selectedMotionType1 = null;
        selectedMotionType2 = null;
        selectedDaliSensor = null;
        selectedDaliTest = null;
        selectedFreqBand = null;
    }

    /**
     * Writes nothing while the flag is null, which leaves the stored value as it was.
     */
    private void saveSelectedBarcodeProduction() {
        if (selectedBarcodeProduction != null) {
            // commit writes synchronously, and its result is not checked.
            SharedPreferences settings = getActivity().getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("SelectedBarcodeProduction", selectedBarcodeProduction);
            editor.commit();
        }
    }

    /**
     * Reads the key written by saveSelectedBarcodeProduction and falls back to false when the key
     * is absent.
     */
    private void loadSelectedBarcodeProduction() {
        SharedPreferences settings = getActivity().getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
        // Overwrites the in-memory flag, so it is not called while the picked controller lacks
        // barcode support and the flag is forced to false.
        selectedBarcodeProduction = settings.getBoolean("SelectedBarcodeProduction", false);
    }

    /**
     * Works like the production save, under its own key.
     */
    private void saveSelectedBarcodeLuminaire() {
        if (selectedBarcodeLuminaire != null) {
            SharedPreferences settings = getActivity().getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("SelectedBarcodeLuminaire", selectedBarcodeLuminaire);
            editor.commit();
        }
    }

    /**
     * Reads the luminaire key, falling back to false when it is absent, and overwrites the
     * in-memory flag.
     */
    private void loadSelectedBarcodeLuminaire() {
        SharedPreferences settings = getActivity().getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
        selectedBarcodeLuminaire = settings.getBoolean("SelectedBarcodeLuminaire", false);
    }

    /**
     * Maps a section to the next one to open, skipping sections the picked controller does not
     * offer. For a controller with two inputs, a DALI sensor and barcode support the path is
     * controller, model, preset, motion 1, motion 2, DALI sensor, DALI test, production barcode,
     * luminaire barcode, frequency band. With zero inputs and neither feature, preset goes
     * straight to DALI test and then frequency band.
     */
    public Step nextStep(Step step) {

        switch (step) {
            case STEP_CONTROLLER:
                return Step.STEP_MODEL;
            case STEP_MODEL:
                return Step.STEP_PRESET;
            case STEP_PRESET:
                // The null checks let this run before any controller is picked, in which case it
                // falls through to STEP_DALI.
                if (selectedController != null && selectedController.getSensorInputs() > 0)
                    return Step.STEP_MOT_TYPE_1;
                else if (selectedController != null && selectedController.isDaliSensorSupported())
                    return Step.STEP_DALI_SENSOR;
                else
                    return Step.STEP_DALI;
            case STEP_MOT_TYPE_1:
                if (selectedController != null && selectedController.getSensorInputs() > 1)
                    return Step.STEP_MOT_TYPE_2;
                else if (selectedController != null && selectedController.isDaliSensorSupported())
                    return Step.STEP_DALI_SENSOR;
                else
                    return Step.STEP_DALI;
            case STEP_MOT_TYPE_2:
                if (selectedController != null && selectedController.isDaliSensorSupported())
                    return Step.STEP_DALI_SENSOR;

                return Step.STEP_DALI;
            case STEP_DALI_SENSOR:
                return Step.STEP_DALI;
            case STEP_DALI:
                if (selectedController != null && selectedController.getBarcodeSupported())
                    return Step.STEP_BARCODE_PRODUCTION;
                else
                    return Step.STEP_FREQ_BAND;
            case STEP_BARCODE_PRODUCTION:
                return Step.STEP_BARCODE_LUMINAIRE;
            case STEP_BARCODE_LUMINAIRE:
                return Step.STEP_FREQ_BAND;
            // Frequency band and STEP_NOT_SELECTED both end here, so after the last pick every
            // section collapses.
            default:
                return Step.STEP_NOT_SELECTED;
        }
    }

    /**
     * Every constant except STEP_NOT_SELECTED keys one list section. STEP_NOT_SELECTED only marks
     * that no section is open.
     */
    enum Step {
        STEP_NOT_SELECTED, STEP_CONTROLLER, STEP_MODEL, STEP_PRESET, STEP_MOT_TYPE_1, STEP_MOT_TYPE_2, STEP_DALI_SENSOR, STEP_DALI, STEP_BARCODE_PRODUCTION, STEP_BARCODE_LUMINAIRE, STEP_FREQ_BAND
    }
}
