/*
 * Holds process-wide static state for the session. Login state lives in Config fields and is
 * persisted to SharedPreferences by saveLogin and loadLogin. Server data (customers, presets,
 * models, settings and dongles) is loaded together by setData. clearLogin wipes both the login
 * state and the server data. The class also has text sanitising and preset-checking helpers.
 */
package dk.torvino.producerapp_6lp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dk.torvino.commands.TorvinoCommand;
import dk.torvino.producerapp_6lp.fragments.FrgProject;

import java.util.ArrayList;

import json.login.Manufacturer;
import json.presetsList.Customer;
import json.presetsList.Model;
import json.presetsList.Preset;
import json.presetsList.ResultData;
import json.presetsList.Setting;

public class DataHelper {

    private static ArrayList<Customer> customers = new ArrayList<>();
    private static ArrayList<Preset> presets;
    private static Preset currentPreset;
    /**
     * Starts as a single space, not empty or null, until a caller sets it.
     */
    private static String productionBatchId = " ";
    private static String productionId = " ";
    private static ArrayList<Setting> settings;
    private static ArrayList<Model> models;
    private static ArrayList<String> dongles;
    /**
     * A negated character class: each run of characters other than letters, digits, space, '#',
     * '_', '.', ':' and '-' matches and is removed.
     */
    private static final String asciiNoSpecial = "[^A-Za-z0-9 #_.:\\-]+";

    public static final int MANUFACTURER_MAX_LENGTH = 20;
    public static final int MODEL_MAX_LENGTH = 20;
    public static final int PROJECT_MAX_LENGTH = 30;

    /**
     * For a null or empty list, a placeholder preset named after the manufacturer with an empty
     * setting list becomes current, so currentPreset is never null after this call.
     */
    public static void setPresets(ArrayList<Preset> Presets, String manufacturer){
        presets = Presets;
        if(Presets!=null && Presets.size()>0) {
            currentPreset = Presets.get(0);
        }
        else{
            currentPreset = new Preset();
            currentPreset.setName(manufacturer);
            currentPreset.setPresetSetting(new ArrayList<>());
        }
    }
    public static void setCustomers(ArrayList<Customer> Customers){
        customers = Customers;
    }
    public static Preset getCurrentPreset(){ return currentPreset; }
    public static ArrayList<Preset> getPresets(){ return presets; }
    public static void setCurrentPreset(Preset preset) { currentPreset = preset; }
    public static String getProductionBatchId(){ return productionBatchId; }
    public static void setProductionBatchId(String prodBatchId) { productionBatchId = prodBatchId; }
    public static String getProductionId() { return productionId; }
    public static void setProductionId(String prodId) { productionId = prodId; }
    public static ArrayList<String> getDongles(){ return dongles; }
    public static void setDongles(ArrayList<String> Dongles){ dongles = Dongles; }

    public static boolean isLoggedIn(){
        return Config.SessionId!=null && Config.Manufacturer!=null;
    }

    /**
     * If the stored Manufacturer JSON fails to parse, clearLogin also wipes the SessionId that was
     * just read.
     */
    public static void loadLogin(Context context){
        SharedPreferences prefs = context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE);
        Config.SessionId = prefs.getString("SessionId", null);
        String Manufacturer = prefs.getString("Manufacturer", null);
        Gson gson = new Gson();
        if(Manufacturer!=null) {
            try {
                Config.Manufacturer = gson.fromJson(Manufacturer, Manufacturer.class);
            }catch(Exception ex){
                clearLogin(context);
            }
        }
    }

    /**
     * Only non-null values are written, so a null field leaves any previously stored value in
     * place. Use clearLogin to remove keys. commit writes synchronously.
     */
    public static void saveLogin(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();

        if(Config.SessionId!=null)
            editor.putString("SessionId", Config.SessionId);
        if(Config.Manufacturer!=null)
            editor.putString("Manufacturer", gson.toJson(Config.Manufacturer));

        editor.commit();
    }

    /**
     * After this runs, isLoggedIn and isDataSet are false, and currentPreset becomes an
     * empty-named placeholder rather than null.
     */
    public static void clearLogin(Context context){
        context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE).edit().remove("SessionId").commit();
        context.getSharedPreferences(Config.PREFERENCES, Context.MODE_PRIVATE).edit().remove("Manufacturer").commit();
        Config.SessionId = null;
        Config.Manufacturer=null;
        setCustomers(null);
        setPresets(null,"");
        setModels(null);
        settings = null;
        setDongles(null);
        FrgProject.clearSelected();
    }

    public static ArrayList<Customer> getCustomers(){ return customers; }

    public static ArrayList<Model> getModels(){ return models; }
    public static void setModels(ArrayList<Model> Models){ models = Models; }
    /**
     * Requires setData to have supplied settings first, because iterating a null list throws
     * NullPointerException. Returns the first id match or null.
     */
    public static Setting getSetting(String id){
        for (Setting s: settings) {
            if(s.getId().equals(id))
                return s;
        }
        return null;
    }
    /**
     * Matches a setting whose name equals the enum constant's toString.
     */
    public static Setting getSetting(TorvinoCommand.CommandKey key){
        for (Setting s: settings) {
            if(s.getName().equals(key.toString()))
                return s;
        }
        return null;
    }
    public static void setData(ResultData resultData, String manufacturer, Context context){
        setCustomers(resultData.getCustomer());
        setPresets(resultData.getPreset(), manufacturer);
        setModels(resultData.getModel());
        settings = resultData.getSetting();
        setDongles(resultData.getDongles());
    }
    /**
     * True only once setData has supplied all five lists non-null.
     */
    public static boolean isDataSet(){
        return customers!=null && presets!=null && models!=null && settings!=null && dongles!=null;
    }
    /**
     * Null gives an empty string. Filtering runs before truncation, for example "Lamp#1 (v2)" with
     * max 8 becomes "Lamp#1 v2" (9 characters) and then "Lamp#1 v".
     */
    public static String removeNonAsciiAndTruncate(String input, int MAX_LENGTH){
        if(input == null)
            return "";
        String ret = input.replaceAll(asciiNoSpecial, "");
        if(ret.length() > MAX_LENGTH) {
            ret = ret.substring(0, MAX_LENGTH);
        }
        return ret;
    }

    /**
     * Returns false for a null preset or a missing schedule. Otherwise it returns true if
     * astronomical watch is on or at least one time slot exists.
     */
    public static boolean isDefaultDimScheduleSet(Preset selectedPreset) {

        boolean isDefaultDimScheduleSet = false;

        if(selectedPreset != null && selectedPreset.getDefaultDimSchedule() != null){
            boolean hasTimeSlots = selectedPreset.getDefaultDimSchedule().getTimeSlots() != null && selectedPreset.getDefaultDimSchedule().getTimeSlots().size() > 0;
            isDefaultDimScheduleSet = selectedPreset.getDefaultDimSchedule().isAstronomicalWatch() || hasTimeSlots;
        }

        return isDefaultDimScheduleSet;
    }
}
