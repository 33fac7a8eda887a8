/*
 * Checks that IDAdapter sorts its items and replaces them with setItems. Checks that
 * SectionListAdapter flattens a map of sections into headers and items. All adapters inflate the
 * platform list item layouts into a ListView parent. Each adapter is an anonymous subclass that
 * fills row views; the IDAdapters also supply the compare that orders their items.
 * SectionListAdapter's isVisible reads the one-element array open, so changing it and calling
 * notifyDataSetChanged switches which section's items are listed.
 */
package velrolor.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView parent = new ListView(activity);

    private static String text(View view) {
        // text1 is the TextView id in both simple_list_item_1 and simple_list_item_2.
        return ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void idAdapterShowsItemsInCompareOrder() {
        // The items are given unsorted; getItem returns them in compare order.
        IDAdapter<String> adapter = new IDAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("pear", "apple", "fig")), true) {
            // Receives the row view and its item. getView(0, null, parent) below shows the adapter
            // inflates the row when no view is passed in.
            @Override
            public View getView(View convertView, String data) {
                ((TextView) convertView).setText(data);
                return convertView;
            }

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        };
        assertEquals(Arrays.asList("apple", "fig", "pear"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
        assertEquals("apple", text(adapter.getView(0, null, parent)));
    }

    @Test
    public void idAdapterFromAnArrayTakesNewItemsAndAddsToThem() {
        // Built from an array; the setItems call below replaces these items entirely.
        IDAdapter<String> adapter = new IDAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"pear", "apple"}, true) {
            @Override
            public View getView(View convertView, String data) {
                return convertView;
            }

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        };
        adapter.setItems(new ArrayList<>(Arrays.asList("plum", "kiwi")));
        adapter.add("fig");
        // Neither pear nor apple survives setItems, and fig is added into sorted place: fig, kiwi,
        // plum.
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList("fig", "kiwi", "plum"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
    }

    @Test
    public void sectionListAdapterShowsHeadersAndOnlyVisibleSectionsItems() {
        // A one-element array so the anonymous adapter reads a value the test changes later.
        final String[] open = {"A"};
        SectionListAdapter<String, Integer> adapter = new SectionListAdapter<String, Integer>(activity,
                android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2) {
            @Override
            public View getHeaderView(int position, View view, ViewGroup group, String header) {
                ((TextView) view.findViewById(android.R.id.text1)).setText("header " + header);
                return view;
            }

            @Override
            public View getItemView(int position, View view, ViewGroup group, Integer item) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(getHeaderForPosition(position) + item);
                return view;
            }

            @Override
            protected boolean isVisible(String header, Integer item) {
                // Headers are always listed; only the items of the section named in open are.
                return header.equals(open[0]);
            }
        };
        // LinkedHashMap keeps sections in insertion order, A before B.
        LinkedHashMap<String, List> sections = new LinkedHashMap<>();
        sections.put("A", Arrays.asList(1, 2));
        sections.put("B", Arrays.asList(3));
        adapter.setItems(sections);

        // Four rows: header A, items 1 and 2, header B; B's item 3 is hidden.
        assertEquals(4, adapter.getCount());
        assertEquals(Arrays.asList("A", 1, 2, "B"), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2), adapter.getItem(3)));
        // Item rows report the header of the section they sit in.
        assertEquals(Arrays.asList("A", "A", "A", "B"), Arrays.asList(adapter.getHeaderForPosition(0),
                adapter.getHeaderForPosition(1), adapter.getHeaderForPosition(2), adapter.getHeaderForPosition(3)));
        assertEquals("header A", text(adapter.getView(0, null, parent)));
        assertEquals("A2", text(adapter.getView(2, null, parent)));

        open[0] = "B";
        adapter.notifyDataSetChanged();
        // With B open the list is header A, header B, item 3, so position 2 now lies in section B.
        assertEquals(Arrays.asList("A", "B", 3), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
        assertEquals("B", adapter.getHeaderForPosition(2));
        assertEquals("B3", text(adapter.getView(2, null, parent)));
    }
}
