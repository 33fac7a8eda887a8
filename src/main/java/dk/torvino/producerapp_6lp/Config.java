package dk.torvino.producerapp_6lp;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDataController;
import velrolor.datafetch.IDDataSource;

import json.login.Manufacturer;

/**
 * Holds process-wide mutable settings in static fields: the preferences file name, screen height
 * and width (0 until assigned), session id and manufacturer (null until assigned), and a data
 * controller whose callbacks do nothing and which returns null as the newest version for any
 * source.
 */
public class Config {

    public static final String PREFERENCES = "TorvinoProducerPreference";

    public static int HEIGHT = 0;
    public static int WIDTH = 0;

    public static String SessionId = null;

    public static Manufacturer Manufacturer = null;

    public static IDDataController controller = new IDDataController() {
        @Override
        public String getNewestVersionForDataSource(IDDataSource idDataSource) {
            return null;
        }

        @Override
        public void OnDataLoadSuccesfull(IDAsyncDataFetcherContent content) {

        }

        @Override
        public void OnDataLoadSuccesfull(String s) {

        }

        @Override
        public void OnDataLoadProgressUpdate(int i, String s) {

        }

        @Override
        public void OnDataLoadFail() {

        }
    };

}
