/*
 * Shows a single section that lists the two test types. Choosing one clears FrgProject's
 * selection, logs the choice and adds either the preset screen (settings only) or the project
 * screen (full test). Header clicks do nothing, and the section stays open because currentStep
 * never changes. Every start of the fragment sets FrgModeSelect.CONNECTED_TO_DONGLE to true.
 */
package dk.torvino.producerapp_6lp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.torvino.TimberLog;
import dk.torvino.producerapp_6lp.R;

import velrolor.helpers.Helpers;
import velrolor.views.SectionListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class FrgSelectTestType extends SPFragment {
    private ListView selectionList;
    private SectionListAdapter adapter;

    private Step currentStep = Step.STEP_TEST_TYPE;
    /**
     * Unlike the static choices in FrgSelectPreset, this choice belongs to one instance. It is
     * null until a type is picked; after that, the header reads "Test type - <name>" with a
     * checked mark.
     */
    private TestType selectedTestType = null;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectionList = getView().findViewById(R.id.selection_list);
        selectionList.setAdapter(adapter = new SectionListAdapter<Step, Object>(getActivity(), R.layout.listitem_setting, R.layout.listitem_header) {

            @Override
            public View getHeaderView(int position, View vi, ViewGroup group, Step header) {
                initMark(vi, 0);
                switch (header) {
                    case STEP_TEST_TYPE:
                        if (selectedTestType != null) {
                            Helpers.setText(vi, R.id.name, "%s - %s", getString(R.string.test_type), selectedTestType.getName(getActivity()));
                            setMark(vi, 0, MARK_CHECKED);
                        } else {
                            Helpers.setText(vi, R.id.name, getString(R.string.test_type));
                            setMark(vi, 0, MARK_NONE);
                        }
                        break;
                }
                return vi;
            }

            @Override
            public View getItemView(int position, View vi, ViewGroup group, Object object) {
                Step header = getHeaderForPosition(position);
                switch (header) {
                    case STEP_TEST_TYPE:
                        TestType testType = (TestType) object;
                        // The label is looked up from its string resource through the activity
                        // each time the row is bound.
                        Helpers.setText(vi, R.id.name, testType.getName(getActivity()));
                        break;
                }
                return vi;
            }

            @Override
            protected boolean isVisible(Step section, Object item) {
                // currentStep is only ever STEP_TEST_TYPE, so the test types are always listed.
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
                if (item instanceof Step) {
                    // Header clicks are ignored
                } else {
                    Step step = (Step) adapter.getHeaderForPosition(position);
                    switch (step) {
                        case STEP_TEST_TYPE:
                            // FrgProject's selection is cleared before either type is handled, not
                            // only before a full test.
                            FrgProject.clearSelected();

                            selectedTestType = (TestType) adapterView.getItemAtPosition(position);
                            TimberLog.addMessage(getString(R.string.test_type) + ": " + selectedTestType.getName(getActivity()));
                            // Each pick adds a new fragment, so picking again after returning adds
                            // another one.
                            switch (selectedTestType) {
                                case TEST_TYPE_SETTINGS_ONLY:
                                    addFragment(new FrgSelectPreset());
                                    break;
                                case TEST_TYPE_FULL_TEST:
                                    addFragment(new FrgProject());
                                    break;
                            }
                    }
                }
            }
        });

        updateList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, including when the user comes back to this screen.
        FrgModeSelect.CONNECTED_TO_DONGLE = true;
    }

    private void updateList() {
        LinkedHashMap items = new LinkedHashMap<>();
        // Types are listed in enum declaration order, settings-only first and then full test.
        items.put(Step.STEP_TEST_TYPE, new ArrayList<Object>(Arrays.asList(TestType.values())));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private enum Step {
        STEP_TEST_TYPE
    }

    /**
     * Each constant stores a string resource id, and getName resolves it through the Context it is
     * given, so the shown text comes from the app's resources.
     */
    private enum TestType {
        TEST_TYPE_SETTINGS_ONLY(R.string.settings_only),
        TEST_TYPE_FULL_TEST(R.string.full_test);

        private int name;

        private TestType(int name) {
            this.name = name;
        }

        public String getName(Context context) {
            return context.getString(name);
        }
    }
}
