/*
 * Asks for a production batch barcode, stores it in DataHelper, logs it and opens the scan screen;
 * cancel goes back and clear empties the field.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import dk.torvino.TimberLog;
import dk.torvino.producerapp_6lp.DataHelper;
import dk.torvino.producerapp_6lp.R;

public class FrgScanBarcode extends SPFragment {
    EditText barcodeEditText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        barcodeEditText = this.getView().findViewById(R.id.barcode);
        // Focus starts in the barcode field so it is ready for input.
        barcodeEditText.requestFocus();

        this.getView().findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bc = barcodeEditText.getText().toString();
                // An empty barcode only shows a message and stays on this screen.
                if(bc.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.production_batch_id_empty), Toast.LENGTH_LONG).show();
                }
                else {
                    // The batch id is stored before FrgScan is opened, so it is set for everything
                    // that follows.
                    DataHelper.setProductionBatchId(bc);
                    hideKeyboard();

                    TimberLog.addMessage("Production batch barcode: " + bc);

                    addFragment(new FrgScan());
                }
            }
        });

        this.getView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before going back so it does not stay open on the
                // previous screen.
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });

        this.getView().findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeEditText.getText().clear();
            }
        });
    }
}
