package velrolor.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of sections: one header row per section (in the map's order), each followed by those of
 * its items that isVisible lets through. Header rows use headerLayout, item rows itemLayout.
 */
public abstract class SectionListAdapter<H, I> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater inflater;
    private final int itemLayout;
    private final int headerLayout;

    /**
     * One entry per row: the header object on a header row, the item on an item row.
     */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * The section header of each row.
     */
    private final List<H> rowHeaders = new ArrayList<H>();
    private final List<Boolean> rowIsHeader = new ArrayList<Boolean>();
    private LinkedHashMap<H, List> items = new LinkedHashMap<H, List>();

    public SectionListAdapter(Context context, int itemLayout, int headerLayout) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
    }

    public abstract View getHeaderView(int position, View view, ViewGroup parent, H header);

    public abstract View getItemView(int position, View view, ViewGroup parent, I item);

    /**
     * Whether an item of the section is listed. All are by default.
     */
    protected boolean isVisible(H header, I item) {
        return true;
    }

    public void setItems(LinkedHashMap<H, List> items) {
        this.items = items;
        buildRows();
    }

    /**
     * The header of the section the row belongs to (the row's own header on a header row).
     */
    public H getHeaderForPosition(int position) {
        return rowHeaders.get(position);
    }

    @SuppressWarnings("unchecked")
    private void buildRows() {
        rows.clear();
        rowHeaders.clear();
        rowIsHeader.clear();
        for (Map.Entry<H, List> section : items.entrySet()) {
            H header = section.getKey();
            rows.add(header);
            rowHeaders.add(header);
            rowIsHeader.add(true);
            if (section.getValue() == null)
                continue;
            for (Object item : section.getValue()) {
                if (isVisible(header, (I) item)) {
                    rows.add(item);
                    rowHeaders.add(header);
                    rowIsHeader.add(false);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Visibility may have changed since setItems.
        buildRows();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rowIsHeader.get(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean header = rowIsHeader.get(position);
        View view = convertView;
        if (view == null)
            view = inflater.inflate(header ? headerLayout : itemLayout, parent, false);

        if (header)
            return getHeaderView(position, view, parent, rowHeaders.get(position));
        return getItemView(position, view, parent, (I) rows.get(position));
    }
}
