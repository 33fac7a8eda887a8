/*
 * Lists the radio devices found by the dongle and lets the user pick one to connect to and check
 * before it is tested. scanStart clears the list, sets the dongle channel and starts a scan, then
 * asks for the scan result 3 seconds later. The NQScan reply in callback sends one permission
 * request per device and adds rows as the answers arrive. Tapping an allowed row connects to it
 * and reads its firmware and hardware versions. Each later reply in callback (BFirm, BHard,
 * LEnDali, LIndiR) sends the next command. Any failure goes through clearSelectionAndShowError,
 * which clears the static selectedItem and so ends the chain.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import dk.torvino.TimberLog;
import dk.torvino.commands.DongleCommands;
import dk.torvino.commands.Mac;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.commands.TorvinoCommand.Command;
import dk.torvino.commands.TorvinoCommand.CommandKey;
import dk.torvino.commands.TorvinoCommand.Device;
import dk.torvino.commands.TorvinoCommand.Packet;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.ControlRepresentation;
import dk.torvino.producerapp_6lp.Controller.ControllerType;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.FwVersion;
import dk.torvino.producerapp_6lp.R;
import dk.torvino.producerapp_6lp.ScanItem;

import velrolor.datafetch.IDDownloadCallback;
import velrolor.helpers.Helpers;
import velrolor.views.IDAdapter;

import java.util.ArrayList;

import json.TorvinoDataFetcher;
import json.controllerTestAllowedPost.ControllerAllowedPostParser;
import json.luminairePut.LuminairePutRequestParams;
import json.presetsList.PresetSetting;

public class FrgScan extends SPFragment {
    /**
     * Number of seconds sent with LIndiR, both from a row's indicate button and as the last step
     * after LEnDali.
     */
    private final int indicate_sec = 3;
    private IDAdapter<ScanItem> adapter;
    /**
     * Backing list of the adapter. scanStart empties it and addItemToList fills it.
     */
    private ArrayList<ScanItem> devices = new ArrayList<ScanItem>();
    private ProgressDialog scanProgressDialog;
    /**
     * True from scanStart until scanStop; showAlerts returns its inverse.
     */
    private boolean scanning = false;
    private ListView lampList;
    private Switch showAllSwitch;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView dongleFrequencyBandButton;

    /**
     * Row being connected and checked, or null. It is static, so it is shared by every instance.
     * It controls which row shows its buttons and versions, and the BHard step stops when it is
     * null.
     */
    protected static ScanItem selectedItem;
    /**
     * Channel written to newer dongles with BRFC in scanStart. It starts as the Europe band's
     * channel and is changed by the band picker.
     */
    private int scanChannel = FrequencyBand.FB_EUROPE.getChannel();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Start with no selection and an empty control record; BFirm and BHard fill the record
        // after a connect.
        selectedItem = null;
        connectedControl = new ControlRepresentation();
        setHasOptionsMenu(true);

        showAllSwitch = this.getView().findViewById(R.id.show_installed_switch);
        showAllSwitch.setChecked(false);
        showAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a press by the user rescans, so the setChecked(false) call above does not
                // start a scan.
                if(buttonView.isPressed()) {
                    scanStart();
                }
            }
        });

        mSwipeRefreshLayout = this.getView().findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once because scanStart shows its own blocking progress
                // dialog.
                mSwipeRefreshLayout.setRefreshing(false);
                scanStart();
            }
        });
        dongleFrequencyBandButton = this.getView().findViewById(R.id.set_dongle_band_textview);
        dongleFrequencyBandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dongles with firmware older than esd-1-7-0 cannot have their band set, so the
                // picker is never shown for them.
                if(new FwVersion("esd-1-7-0").isNewerThan(connectedDongle.getFwVer())) {
                    Toast.makeText(getActivity(), getString(R.string.feature_unsupported), Toast.LENGTH_LONG).show();
                    return;
                }
                LinearLayout oView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.frequency_band_picker,null);
                final NumberPicker bandPicker = oView.findViewById(R.id.frequency_band_number_picker);
                ArrayList<String> bandNames = new ArrayList<>();
                for (FrequencyBand band : FrequencyBand.values()) {
                    bandNames.add(band.getName());
                }
                bandPicker.setDisplayedValues(bandNames.toArray(new String[bandNames.size()]));
                bandPicker.setMinValue(0);
                bandPicker.setMaxValue(bandNames.size()-1);
                // Preselect the band whose channel equals scanChannel; if none matches, the first
                // band stays selected.
                int pickerVal = 0;
                for(int i = 0; i < FrequencyBand.values().length; i++) {
                    if(FrequencyBand.values()[i].getChannel() == scanChannel) {
                        pickerVal = i;
                        break;
                    }
                }
                bandPicker.setValue(pickerVal);
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setPositiveButton(getString(R.string.ok), null)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setView(oView)
                        .setCancelable(false)
                        .create();

                dialog.show();
                // The OK listener is set after show() because the dialog's buttons only exist from
                // then on. This listener replaces the builder's null listener.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // clearFocus makes a value the user typed into the picker count before
                        // getValue reads it.
                        bandPicker.clearFocus();
                        int pos = bandPicker.getValue();
                        if (pos < FrequencyBand.values().length){
                            scanChannel = FrequencyBand.values()[pos].getChannel();
                        }
                        dialog.dismiss();
                        scanStart();
                    }
                });
            }
        });

        if (FrgProject.selectedModel != null)
            Helpers.setText(getView(), R.id.order_text, "%s: %s",
                    getString(R.string.model), FrgProject.selectedModel.getModel());

        lampList = this.getView().findViewById(R.id.scan_list);
        adapter = new IDAdapter<ScanItem>(getActivity(), R.layout.listitem_choose_device, devices, true) {
            @Override
            public View getView(View v, ScanItem item) {
                Helpers.setText(v, R.id.name, "Mac: %s", item.getDevice().MAC);
                v.findViewById(R.id.exists_icon).setVisibility(item.getExists() ? View.VISIBLE : View.GONE);
                // Rows the server did not allow (listed only with the show-all switch on) are
                // drawn at 40% opacity.
                v.findViewById(R.id.name).setAlpha(item.getAllowed() ? 1.0f : 0.4f);
                v.findViewById(R.id.exists_icon).setAlpha(item.getAllowed() ? 1.0f : 0.4f);
                // FW and HW come from the one shared connectedControl, so they are only shown on
                // the selected row.
                Helpers.setText(v, R.id.FWTextView, "FW: %s", connectedControl.getFwVer());
                Helpers.setText(v, R.id.HWTextView, "HW: %s", connectedControl.getHwVer());
                // Test buttons show only on the selected row, matched by MAC ignoring case, and
                // only if that device is allowed.
                v.findViewById(R.id.choose_device_buttons).setVisibility((selectedItem != null && (selectedItem.getDevice().MAC.equalsIgnoreCase(item.getDevice().MAC) && item.getAllowed())) ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.FWTextView).setVisibility((selectedItem != null && (selectedItem.getDevice().MAC.equalsIgnoreCase(item.getDevice().MAC))) ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.HWTextView).setVisibility((selectedItem != null && (selectedItem.getDevice().MAC.equalsIgnoreCase(item.getDevice().MAC))) ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.choose_device_indicate).setVisibility(View.VISIBLE); // always visible
                v.findViewById(R.id.choose_device_indicate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Command indicate = TorvinoCommand.write(CommandKey.LIndiR, indicate_sec);
                        // Address the indicate command to this row's device only, using the
                        // decimal form of its MAC.
                        indicate.Macs.add(new Mac(item.getDevice().MAC).getDecMac());
                        TorvinoCommand.send(TorvinoCommand.packet(indicate));
                    }
                });

                v.findViewById(R.id.choose_device_test).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open the full test if a controller type was chosen in FrgProject;
                        // otherwise open the settings-only screen.
                        addFragment(FrgProject.selectedController != null ? new FrgTest() : new FrgSettingsOnly());
                    }
                });

                return v;
            }

            @Override
            public int compare(ScanItem item1, ScanItem item2) {
                // Null items go last: if item2 is null the result is -1, so item1 comes first;
                // otherwise the result is 1.
                if (item1 == null || item2 == null)
                    return (item2 == null) ? -1 : 1;

                // Stronger signal comes first. For item1 RSSI -60 and item2 RSSI -40, -40 - (-60)
                // = 20 > 0, so item2 goes ahead of item1.
                return item2.getDevice().RSSI - item1.getDevice().RSSI;
            }
        };
        lampList.setAdapter(adapter);
        lampList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is set before connecting, so even a row that is not allowed stays
                // selected, with its buttons hidden.
                selectedItem = (ScanItem) parent.getItemAtPosition(position);

                if(selectedItem.getAllowed()) {
                    if (!DongleCommands.connect(selectedItem.getDevice())) {
                        Toast.makeText(getActivity(), R.string.could_not_connect, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Read firmware and hardware in one packet; their replies start the BFirm and
                    // BHard steps in callback.
                    TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.read(CommandKey.BFirm),
                            TorvinoCommand.read(CommandKey.BHard)));
                } else {
                    Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /*
	 * Callback with received command packet, after scan is done etc..
	 */
    @Override
    public void callback(CommandKey key, Command command, Packet packet) {
        boolean success;
        switch (key) {
            // A new scan result drops any selection before the list is refilled.
            case NQScan:
                selectedItem = null;
                adapter.notifyDataSetChanged();

                for (Device d : TorvinoCommand.getDevices()) {
                    // Skip the fixed MAC shown here and any MAC that DataHelper lists as a dongle.
                    if (d.MAC.equalsIgnoreCase("00-00-00-00-00-00-00-00") || DataHelper.getDongles().contains(d.MAC)) {
                        continue;
                    }

                    if(!TorvinoDataFetcher.ControllerTestAllowedPostFetch(
                            new LuminairePutRequestParams(d.MAC, Config.SessionId),
                            Config.controller,
                            new IDDownloadCallback<ControllerAllowedPostParser>() {
                                @Override
                                public void onResponse(boolean isSuccess, ControllerAllowedPostParser response) {
                                    if (isSuccess && response.getControllerAllowedPost().getErrCode() == 0 &&
                                            response.getControllerAllowedPost().getResultData() != null) {
                                        // The row is built from the MAC in the response, looked up
                                        // again in TorvinoCommand's device list, not from d.
                                        boolean allowed = response.getControllerAllowedPost().getResultData().isAllowed();
                                        boolean exists = response.getControllerAllowedPost().getResultData().isExists();
                                        String MAC = response.getControllerAllowedPost().getResultData().getMacAddress();
                                        Device dev = TorvinoCommand.getDevice(MAC);

                                        // Not-allowed devices are listed only while the show-all
                                        // switch is on.
                                        if (dev != null && (showAllSwitch.isChecked() || allowed)) {
                                            addItemToList(new ScanItem(dev, allowed, exists));
                                        }

                                    } else if (response != null && response.getControllerAllowedPost() != null ){
                                        String msg = response.getControllerAllowedPost().getErrMsg();
                                        // Server errors are only formatted and logged; no row is
                                        // added for them.
                                        msg = getFormattedErrorMessage(msg);
                                        if (msg != "") {
                                            TimberLog.addMessage(msg);
                                        }
                                    }
                                }
                            }

                    )) {
                        // If the request could not be sent, the device is still listed, as not
                        // allowed and not existing.
                        addItemToList(new ScanItem(d, false, false));
                        TimberLog.addMessage("Could not send \"get allowed\" request");
                    }
                }

                // The progress dialog is closed once every request has been issued.
                scanStop();
                break;
            case BFirm:
                // A failed BFirm clears the selection, and the BHard step below then returns
                // early.
                success = "Ok".equalsIgnoreCase(packet.SM);
                if (!success) {
                    clearSelectionAndShowError(R.string.error_occurred);
                    return;
                }

                String val = (String) TorvinoCommand.getObject("BFirm/Ver");
                connectedControl.setFwVer(new FwVersion(val));
                // The control is recorded on the channel the dongle is on now.
                connectedControl.setChannel(connectedDongle.getChannel());

                // An unreadable firmware version ends the chain here. A valid one only refreshes
                // the rows so FW shows on the selected row.
                if (connectedControl.getFwVer().isValid()) {
                    adapter.notifyDataSetChanged();
                } else {
                    clearSelectionAndShowError(R.string.error_occurred);
                }

                break;
            case BHard:
                // A BFirm step that failed has cleared the selection already; the chain ends there.
                if (selectedItem == null)
                    return;
                success = "Ok".equalsIgnoreCase(packet.SM);
                if (!success) {
                    clearSelectionAndShowError(R.string.error_occurred);
                    return;
                }

                val = (String) TorvinoCommand.getObject("BHard/Ver");

                if (val != null) {
                    connectedControl.setHwVer(val);
                    if (FrgProject.selectedController != null) { //Tester mode
                        // Tester mode: the hardware string must start with the prefix of the
                        // chosen controller type; see validateHardware.
                        if (!validateHardware(FrgProject.selectedController.getType(), val)) {
                            clearSelectionAndShowError(String.format(getString(R.string.please_select_controller_type),
                                    FrgProject.selectedController.getType().name()));
                            return;
                        }
                    } else {
                        // Without a chosen controller, dongles and gateways are refused, compared
                        // in lower case.
                        if (val.toLowerCase().startsWith("dongle") || val.toLowerCase().startsWith("gateway")) {
                            clearSelectionAndShowError(R.string.dongle_and_gateway_test_not_supported);
                            return;
                        }
                    }

                    Boolean daliSetting = null;
                    // Search the current preset for the setting named LEnDali. Its text value
                    // becomes a boolean: "true" in any case gives true, anything else gives false.
                    for (PresetSetting setting : DataHelper.getCurrentPreset().getPresetSetting()) {
                        if (DataHelper.getSetting(setting.getSettingId()) != null
                                && DataHelper.getSetting(setting.getSettingId()).getName().equals(CommandKey.LEnDali.name())) {
                            daliSetting = Boolean.parseBoolean(setting.getValue());
                            break;
                        }
                    }
                    if (daliSetting != null) {
                        TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.write(CommandKey.LEnDali, daliSetting)));
                    } else {
                        // A preset with no LEnDali setting cannot be applied, so the chain stops
                        // here.
                        clearSelectionAndShowError(R.string.dali_presets_error);
                    }
                } else {
                    clearSelectionAndShowError(R.string.error_occurred);
                }

                break;
            case LEnDali:
                // This reply means the device has no such output interface; it is checked before
                // the status, so it gets its own message.
                if ("Unsupported op".equalsIgnoreCase(command.Rsp)) {
                    clearSelectionAndShowError(R.string.selected_lamp_output_interface_not_supported);
                    return;
                }

                success = "Ok".equalsIgnoreCase(packet.SM);
                if (!success) {
                    clearSelectionAndShowError(R.string.error_occurred);
                    return;
                }
                // The DALI write succeeded, so make the device indicate itself for indicate_sec
                // seconds.
                TorvinoCommand.send(TorvinoCommand.packet(TorvinoCommand.write(CommandKey.LIndiR, indicate_sec)));
                break;
            case LIndiR:
                // Unlike BFirm and BHard, this step and BRFC check the command's Rsp, not the
                // packet's SM.
                success = "Ok".equalsIgnoreCase(command.Rsp);
                if (!success) {
                    clearSelectionAndShowError(R.string.error_occurred);
                    return;
                }
                break;
            case BRFC:
                success = "Ok".equalsIgnoreCase(command.Rsp);
                if (success && command.Vals.size() > 0 ){
                    // Answer to the BRFC write sent in scanStart. The channel arrives as a Double
                    // and is truncated to an int, so 11.0 gives 11.
                    int channel = ((Double)command.Vals.get(0).get("Ch")).intValue();
                    connectedDongle.setChannel(channel);
                }
        }
    }

    /**
     * Turns a string resource into its text and passes it on.
     */
    private void clearSelectionAndShowError(int resId) {
        clearSelectionAndShowError(getString(resId));
    }

    private void clearSelectionAndShowError(String message) {
        // Clearing the selection and refreshing hides the selected row's buttons and versions and
        // stops the next callback step.
        selectedItem = null;
        adapter.notifyDataSetChanged();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean showAlerts() {
        return !scanning;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit, menu);

        // The info item shows the current preset's name and its settings as text.
        MenuItem miInfo = menu.findItem(R.id.menu_info);
        miInfo.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String presetName = DataHelper.getCurrentPreset().getName();
                String message = getSettingsAsString(false);

                new AlertDialog.Builder(getActivity())
                        .setTitle(presetName)
                        .setPositiveButton(getString(R.string.ok), null)
                        .setMessage(message)
                        .create().show();

                return true;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart shows a new dialog for its fresh scan, so this one must not stay behind.
        scanProgressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh scan runs each time the fragment starts, including on return from another
        // screen.
        scanStart();
    }

    private void addItemToList(ScanItem item) {
        // Items that equal one already listed, by ScanItem.equals, are ignored.
        if (!devices.contains(item)) {
            devices.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean validateHardware(ControllerType controllerType, String version) {
        // The version is compared in lower case, so "Zhaga-Rev-3" matches Zhaga. Controller types
        // not listed always fail.
        switch (controllerType) {
            case OnPole:
                return version.toLowerCase().startsWith("on-pole-rev-");
            case Zhaga:
                return version.toLowerCase().startsWith("zhaga-rev-");
            case InFix24:
                return version.toLowerCase().startsWith("infix24-rev-");
            default:
                return false;
        }
    }

    private void scanStart() {
        scanning = true;
        // This dialog cannot be cancelled. It stays until scanStop, or until onStop.
        scanProgressDialog = ProgressDialog.show(getActivity(),
                null, getString(R.string.searching_luminaires), false, false);

        // The old list is emptied before the scan, so rows can only come from this scan's NQScan
        // reply.
        devices.clear();
        if (!connectedDongle.getFwVer().isNewerOrEquals(new FwVersion("esd-1-7-0"))) {
            // Older dongles keep their own band: the channel defaults to Europe and then takes the
            // channel of the band that matches the dongle's BRFB value.
            connectedDongle.setChannel(FrequencyBand.FB_EUROPE.getChannel());
            String currentBand = connectedDongle.getBRFB();
            for(FrequencyBand band : FrequencyBand.values()) {
                if (band.getBand().equals(currentBand)) {
                    connectedDongle.setChannel(band.getChannel());
                    break;
                }
            }
        } else {
            // Newer dongles get scanChannel and a cleared device list. The channel is -1 until the
            // BRFC reply in callback sets it.
            connectedDongle.setChannel(-1);
            TorvinoCommand.send(TorvinoCommand.donglePacket(TorvinoCommand.write(CommandKey.BRFC, scanChannel)));
            TorvinoCommand.send(TorvinoCommand.donglePacket(TorvinoCommand.write(CommandKey.DClearNL)));
        }
        
        DongleCommands.scan();
        // The scan result is requested 3000 ms after the scan starts; its reply is the NQScan step
        // in callback.
        TorvinoCommand.sendDelayed(3000, TorvinoCommand.donglePacket(TorvinoCommand.read(CommandKey.NQScan)));
    }

    private void scanStop() {
        scanProgressDialog.dismiss();
        scanning = false;
    }
}
