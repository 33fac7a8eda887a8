/*
 * Runs the full controller test built from the choices in FrgProject, as a subclass of
 * FrgSettingsOnly. nextStep threads three extra phases into the inherited sequence: TEST_BARCODE,
 * TEST_DALI and TEST_UPLOAD_DALI. runTest and the mark handlers cover only these phases and pass
 * every other phase to the superclass. The barcode phase waits for the next button. The DALI phase
 * is a chain in callback, where each reply sends the next read: id, version, Citygrid ID, then
 * each D4i memory bank. The chain ends in a server check. uploadLuminaire then sends the collected
 * DaliInfo and D4iData.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import dk.torvino.TimberLog;
import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.CitygridID;
import dk.torvino.producerapp_6lp.Config;
import dk.torvino.producerapp_6lp.D4i.D4iData;
import dk.torvino.producerapp_6lp.D4i.D4iDataManager;
import dk.torvino.producerapp_6lp.DaliInfo;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.R;

import velrolor.datafetch.IDDownloadCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import json.DaliExistsPost.DaliExistsPostParser;
import json.DaliExistsPost.DaliExistsPostRequestParams;
import json.TorvinoDataFetcher;
import json.luminairePut.LuminairePutRequestParams;

/**
 * The full test of a controller from the choices made in FrgProject. It runs FrgSettingsOnly's
 * steps and puts its own between them: the luminaire barcode after the start, the DALI test after
 * the settings, and the DALI data upload after the controller upload.
 */
public class FrgTest extends FrgSettingsOnly {

    /**
     * Tag on every DALI packet so that their replies can be told apart in callback.
     */
    private final String DALI_TCK = "DALI";

    /**
     * Created anew once each valid Citygrid ID is read. It supplies the memory-bank commands in
     * order.
     */
    private D4iDataManager d4iDataManager;
    /**
     * The last DALI packet sent, resent when its packet fails.
     */
    private TorvinoCommand.Packet daliPacket;

    private EditText barcodeEditText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The own marks must be ready before FrgSettingsOnly starts the test.
        initMark(getView(), R.id.test_barcode_btn);
        initMark(getView(), R.id.test_dali_btn);

        // Steps that were not chosen are not shown.
        getView().findViewById(R.id.test_barcode_btn).setVisibility(FrgProject.selectedBarcodeLuminaire ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.test_dali_btn).setVisibility(FrgProject.selectedDaliTest ? View.VISIBLE : View.GONE);

        barcodeEditText = getView().findViewById(R.id.barcode);
        // This button is the only way out of TEST_BARCODE; runTest only focuses the field and
        // waits.
        getView().findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bc = barcodeEditText.getText().toString();
                // The test goes on only with a barcode.
                if (bc.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.scan_barcode_luminaire), Toast.LENGTH_LONG).show();
                    return;
                }
                // Stored so that uploadLuminaire can send it later through
                // DataHelper.getProductionId.
                DataHelper.setProductionId(bc);
                hideKeyboard();
                TimberLog.addMessage("Luminaire barcode: " + bc);

                setMark(getView(), R.id.test_barcode_btn, MARK_CHECKED);
                phase = nextStep(TestStep.TEST_BARCODE);
                runTest();
            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    FrequencyBand getSelectedFreqBand() {
        return FrgProject.selectedFreqBand;
    }

    @Override
    TestStep nextStep(TestStep step) {
        // Worked example: with the barcode and DALI both chosen, the order is START, BARCODE,
        // FREQ, the inherited steps, SETTINGS, DALI, UPLOAD, UPLOAD_DALI, PASSED. With neither
        // chosen it is START, FREQ, the inherited steps, SETTINGS, UPLOAD, PASSED.
        switch (step) {
            case TEST_START:
                return FrgProject.selectedBarcodeLuminaire ? TestStep.TEST_BARCODE : TestStep.TEST_FREQ;
            case TEST_BARCODE:
                return TestStep.TEST_FREQ;
            case TEST_SETTINGS:
                return FrgProject.selectedDaliTest ? TestStep.TEST_DALI : TestStep.TEST_UPLOAD;
            case TEST_DALI:
                return TestStep.TEST_UPLOAD;
            case TEST_UPLOAD:
                // The DALI data goes up only when the DALI test ran.
                return FrgProject.selectedDaliTest ? TestStep.TEST_UPLOAD_DALI : TestStep.TEST_PASSED;
            default:
                return super.nextStep(step);
        }
    }

    @Override
    void runTest() {
        if (testPaused)
            return;

        // Only the three own phases are handled here. TEST_START and the default case go to the
        // superclass and return before the updateExpand call below.
        switch (phase) {
            case TEST_START:
                setMark(getView(), R.id.test_barcode_btn, MARK_NONE);
                setMark(getView(), R.id.test_dali_btn, MARK_NONE);
                super.runTest();
                return;

            case TEST_BARCODE:
                // Waits here until the barcode is entered.
                setMark(getView(), R.id.test_barcode_btn, MARK_SPIN);
                barcodeEditText.requestFocus();
                break;

            case TEST_DALI:
                // The settings mark is checked here because, with DALI chosen, the settings step
                // hands over to DALI rather than to upload.
                setMark(getView(), R.id.test_settings_btn, MARK_CHECKED);
                setMark(getView(), R.id.test_dali_btn, MARK_SPIN);
                readDali();
                break;

            case TEST_UPLOAD_DALI:
                // The DALI upload reuses the result mark of the controller upload.
                setMark(getView(), R.id.test_result_btn, MARK_SPIN);
                uploadLuminaire();
                break;

            default:
                super.runTest();
                return;
        }

        updateExpand();
    }

    @Override
    void updateExpand() {
        super.updateExpand();
        // Each own phase's help text is visible only while that phase is current.
        getView().findViewById(R.id.test_barcode_text).setVisibility(phase == TestStep.TEST_BARCODE ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.test_dali_text).setVisibility(phase == TestStep.TEST_DALI ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pauseTest() {
        super.pauseTest();

        // The superclass handles pausing first; this only clears the spinner of an own phase that
        // was running.
        switch (phase) {
            case TEST_BARCODE:
                setMark(getView(), R.id.test_barcode_btn, MARK_NONE);
                break;
            case TEST_DALI:
                setMark(getView(), R.id.test_dali_btn, MARK_NONE);
                break;
            case TEST_UPLOAD_DALI:
                setMark(getView(), R.id.test_result_btn, MARK_NONE);
                break;
        }
    }

    @Override
    void testFailed(String reason) {
        // The own phase's mark is crossed before the superclass handles the failure.
        switch (phase) {
            case TEST_BARCODE:
                setMark(getView(), R.id.test_barcode_btn, MARK_CROSSED);
                break;
            case TEST_DALI:
                setMark(getView(), R.id.test_dali_btn, MARK_CROSSED);
                break;
            case TEST_UPLOAD_DALI:
                setMark(getView(), R.id.test_result_btn, MARK_CROSSED);
                break;
        }
        super.testFailed(reason);
    }

    /**
     * The chosen motion sensor types go to the controller with the preset's settings.
     */
    @Override
    void send() {
        // Each type is wrapped in its own one-element list, so types [2, 5] become [[2], [5]] as
        // the MTypes write value.
        ArrayList<ArrayList<Object>> types = new ArrayList<>();
        for (Integer type : getMotionTypes()) {
            ArrayList<Object> value = new ArrayList<>();
            value.add(type);
            types.add(value);
        }
        // A controller without sensor inputs gets no MTypes write.
        if (types.size() > 0)
            settingsList.put(TorvinoCommand.write(TorvinoCommand.CommandKey.MTypes, types), "");

        // The entry is added before super.send runs, so it is already in settingsList at that
        // point.
        super.send();
    }

    @Override
    String getUploadModel() {
        return FrgProject.selectedModel.getModel();
    }

    @Override
    boolean getUploadDaliSensor() {
        return FrgProject.selectedDaliSensor;
    }

    @Override
    void putUploadSettings(HashMap<String, Object> setts) {
        // The same types also go into the upload settings as JSON array text, for example "[2,5]".
        if (getMotionTypes().size() > 0)
            setts.put(TorvinoCommand.CommandKey.MTypes.name(), new JSONArray(getMotionTypes()).toString());
    }

    @Override
    boolean includeAllSettings() {
        return true;
    }

    /**
     * MotionType values of the controller's sensor inputs, input 1 first; empty for a controller
     * without inputs.
     */
    private ArrayList<Integer> getMotionTypes() {
        // Only two choices exist, so the loop stops at the smaller of the input count and 2. One
        // input gives [type1]; three inputs still give two entries.
        MotionType[] chosen = {FrgProject.selectedMotionType1, FrgProject.selectedMotionType2};
        ArrayList<Integer> types = new ArrayList<>();
        for (int i = 0; i < FrgProject.selectedController.getSensorInputs() && i < chosen.length; i++)
            types.add(chosen[i].getIntValue());
        return types;
    }

    /**
     * The DALI test reads the driver's id, version and Citygrid ID, then its D4i memory banks, one
     * command at a time, each sent from the reply to the one before.
     */
    private void readDali() {
        // A fresh DaliInfo and D4iData list keep a rerun from mixing with earlier reads. The DaMB
        // case also depends on this list starting empty.
        connectedControl.setDaliInfo(new DaliInfo());
        connectedControl.setD4iData(new ArrayList<D4iData>());
        sendDali(TorvinoCommand.read(TorvinoCommand.CommandKey.DaId));
    }

    private void sendDali(TorvinoCommand.Command command) {
        // The packet is kept so that a failed delivery can be resent unchanged.
        daliPacket = TorvinoCommand.packet(DALI_TCK, command);
        TorvinoCommand.send(daliPacket);
    }

    @Override
    public void callback(TorvinoCommand.CommandKey key, TorvinoCommand.Command parsedCmd, TorvinoCommand.Packet packet) {
        // The superclass sees every packet first. Only DALI-tagged replies during an unpaused
        // TEST_DALI continue past the check below.
        super.callback(key, parsedCmd, packet);

        if (testPaused || phase != TestStep.TEST_DALI || !DALI_TCK.equals(packet.Tck))
            return;

        // A packet that did not get through is sent again; the retry budget is shared with the
        // settings.
        if (!"Ok".equalsIgnoreCase(packet.SM)) {
            retransmit(daliPacket);
            return;
        }

        // packet.SM, checked above, reports whether the packet got through; parsedCmd.Rsp reports
        // whether this command succeeded.
        boolean ok = "Ok".equalsIgnoreCase(parsedCmd.Rsp);
        DaliInfo daliInfo = connectedControl.getDaliInfo();

        switch (key) {
            case DaId:
                // A driver that does not answer leaves the controller without its id.
                Object daliId = TorvinoCommand.getObject(TorvinoCommand.CommandKey.DaId);
                if (!ok || daliId == null) {
                    testFailed("DALI driver not responding");
                    return;
                }
                daliInfo.setDaliId(String.valueOf(daliId));
                sendDali(TorvinoCommand.read(TorvinoCommand.CommandKey.DaVer));
                break;

            case DaVer:
                // An unreadable version does not stop the test; it is stored as
                // DALI_VERSION_UNREADABLE.
                daliInfo.setDaliVersion(ok ? String.valueOf(TorvinoCommand.getObject(TorvinoCommand.CommandKey.DaVer)) : DaliInfo.DALI_VERSION_UNREADABLE);
                sendDali(TorvinoCommand.read(TorvinoCommand.CommandKey.DaCId));
                break;

            case DaCId:
                if (!ok) {
                    // The initial memory value is marked unreadable before failing, so DaliInfo
                    // still records what happened.
                    daliInfo.setInitialMemValue(DaliInfo.DALI_MEMORY_UNREADABLE);
                    testFailed("Citygrid ID unreadable");
                    return;
                }
                CitygridID citygridID = new CitygridID((ArrayList<Double>) TorvinoCommand.getObject(TorvinoCommand.CommandKey.DaCId));
                daliInfo.setCitygridID(citygridID);
                daliInfo.setInitialMemValue(citygridID.toString());
                // Even an invalid ID is stored in daliInfo and in the initial memory value before
                // the test fails.
                if (!citygridID.isValid()) {
                    testFailed("Invalid Citygrid ID " + citygridID);
                    return;
                }
                d4iDataManager = new D4iDataManager();
                sendDali(d4iDataManager.GetMemBankCommand());
                break;

            case DaMB:
                // Banks are read in D4iDataManager's order, so the count read so far names this one.
                // A bank the driver lacks is kept as unreadable.
                int mb = D4iDataManager.D4iMemoryBank.values()[connectedControl.getD4iData().size()].getMb();
                connectedControl.getD4iData().add(new D4iData(mb, ok ? String.valueOf(TorvinoCommand.getObject("DaMB/Data")) : DaliInfo.DALI_MEMORY_UNREADABLE));

                // A null command means every bank has been read, and the test moves on to the
                // server check.
                TorvinoCommand.Command next = d4iDataManager.GetNextMemBankCommand();
                if (next != null)
                    sendDali(next);
                else
                    checkDaliExists();
                break;
        }
    }

    /**
     * Asks the server about the driver; the answer is logged and the test goes on.
     */
    private void checkDaliExists() {
        // Kept in a final local so the callback can log it.
        final String daliId = connectedControl.getDaliInfo().getDaliId();
        boolean res = TorvinoDataFetcher.DaliExistsPost(new DaliExistsPostRequestParams(daliId, Config.SessionId),
                Config.controller,
                new IDDownloadCallback<DaliExistsPostParser>() {
                    @Override
                    public void onResponse(boolean b, DaliExistsPostParser daliExistsPostParser) {
                        // The step passes only when the call succeeded, errCode is 0 and
                        // resultData is present. The exists flag is only logged, so the test
                        // passes whether or not the driver is known.
                        if (b && daliExistsPostParser.getDaliExistsPost().getErrCode() == 0 && daliExistsPostParser.getDaliExistsPost().getResultData() != null) {
                            TimberLog.addMessage("DALI driver " + daliId + " exists: " + daliExistsPostParser.getDaliExistsPost().getResultData().isExists());
                            setMark(getView(), R.id.test_dali_btn, MARK_CHECKED);
                            phase = nextStep(TestStep.TEST_DALI);
                            runTest();
                        } else {
                            String errorMessage = "";
                            // The parser can be null on failure, so the server's message is added
                            // only when present.
                            if (daliExistsPostParser != null && daliExistsPostParser.getDaliExistsPost() != null) {
                                errorMessage = getFormattedErrorMessage(daliExistsPostParser.getDaliExistsPost().getErrMsg());
                            }
                            testFailed(errorMessage + "Could not check DALI driver");
                        }
                    }
                });

        // false means the request was not sent.
        if (!res) {
            testFailed("Could not send \"dali exists\" request");
        }
    }

    /**
     * Uploads the DALI data read by the DALI test, under the driver's Citygrid ID.
     */
    private void uploadLuminaire() {
        // The scanned device supplies the height, channel and PAN id for the upload.
        TorvinoCommand.Device connectedDevice = FrgScan.selectedItem.getDevice();
        DaliInfo daliInfo = connectedControl.getDaliInfo();

        JSONArray d4iData;
        try {
            // The D4iData list goes through Gson and is parsed into an org.json array. If parsing
            // fails, an empty array is sent and the upload still happens.
            d4iData = new JSONArray(new Gson().toJson(connectedControl.getD4iData()));
        } catch (JSONException e) {
            d4iData = new JSONArray();
        }

        boolean res = TorvinoDataFetcher.LuminairePutFetch(new LuminairePutRequestParams(
                daliInfo.getDaliId(),
                daliInfo.getCitygridID().toString(),
                daliInfo.getDaliVersion(),
                daliInfo.getInitialMemValue(),
                Config.Manufacturer.getId(),
                FrgProject.selectedModel.getModel(),
                connectedDevice.Height,
                connectedDevice.Ch,
                connectedDevice.PanId,
                "",
                connectedControl.getHwVer(),
                connectedControl.getFwVer().toString(),
                "",
                DataHelper.getProductionBatchId(),
                DataHelper.getProductionId(),
                Config.SessionId,
                d4iData),
                Config.controller,
                uploadCallback(TestStep.TEST_UPLOAD_DALI, "Could not put luminaire"));

        if (!res) {
            testFailed("Could not send \"put luminaire\" request");
        }
    }
}
