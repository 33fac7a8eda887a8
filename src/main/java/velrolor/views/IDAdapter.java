package velrolor.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * An abstract type of BaseAdapter, featuring functionality to automatically sort items based on a Comparator.
 * @see Comparator
 * @see android.widget.BaseAdapter
 * @param <T> The type of object contained in the list
 */
public abstract class IDAdapter<T> extends ArrayAdapter<T> implements Comparator<T> {
    List<T> items;
    int layout;
    boolean autoSort = false;
    int[] sortedPositions;

    public IDAdapter(Context context, int resource,  T[] objects, boolean autoSort) {
        // Copied out of Arrays.asList's fixed-size list, so items can be added and removed.
        this(context, resource, new ArrayList<>(Arrays.asList(objects)), autoSort);
    }

    public IDAdapter(Context context, int resource,  List<T> objects, boolean autoSort) {
        super(context, resource, objects);
        layout = resource;
        items = objects;
        this.autoSort = autoSort;
        if (this.autoSort) {
            sortedPositions = new int[objects.size()];
            for (int i = 0; i < sortedPositions.length; i++) sortedPositions[i] = i;
            internalSort();
        }
    }

    /**
     * Binds data into a view that getView has already inflated from the layout resource or
     * recycled.
     */
    public abstract View getView(View convertView, T data);

    @Override
    public void notifyDataSetChanged() {
        // The list is resorted before notifying so getItem returns the new order when the list
        // rebinds.
        if (autoSort) internalSort();
        super.notifyDataSetChanged();
    }

    private void internalSort() {
        List<T> sortedList = new ArrayList<>(items);
        Collections.sort(sortedList, this);
        // sortedPositions is reallocated only when the item count has changed.
        if (sortedPositions.length != items.size()) sortedPositions = new int[items.size()];
        for (int i = 0; i < items.size(); i++)  {
            // indexOf matches by equals, so an item equal to the one before it, which sorts next
            // to it, is looked for after that one's position.
            int from = i > 0 && Objects.equals(sortedList.get(i), sortedList.get(i - 1)) ? sortedPositions[i - 1] + 1 : 0;
            sortedPositions[i] = from + items.subList(from, items.size()).indexOf(sortedList.get(i));
        }
    }

    @Override
    public T getItem(int position) {
        // The item to return
        int realPosition = position;
        // Maps the shown position to the item's index in the unsorted list.
        if (autoSort) realPosition = sortedPositions[position];
        return super.getItem(realPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }

        // Obtain the correct item object for this position using the getter, because they might have been sorted
        T o = getItem(position); // Uses the custom getter

        // Call getView
        return getView(v, o);
    }

    @Override
    public int compare(T lhs, T rhs) {
        if (lhs == rhs) return 0;
        // By default items keep their list order. Subclasses override this to define the sort.
        return items.indexOf(lhs) - items.indexOf(rhs);
    }

    public void setItems(ArrayList<T> items) {
        // items stays the adapter's own list, which takes the new items.
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

}
