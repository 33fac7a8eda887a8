/*
 * Tests the Layout annotation binder, IDHolder rows, IDFragment's bundle fields and its navigate
 * helper under Robolectric. Screen and Row carry annotated members that Layout.bindClass, or
 * IDHolder for a row, fills from view trees built by box: a LinearLayout with id BOX holding a
 * TextView with id TITLE. Home, Detail and Info share one layout and differ only by class, so the
 * back stack can be checked by type. Transactions from navigate run only after the main looper
 * idles, so each navigation step idles before its assertions.
 */
package velrolor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    /**
     * Plain ints set with setId in code, not resource ids.
     */
    static final int BOX = 101, TITLE = 102, BUTTON = 103, EDIT = 104, CONTAINER = 105;

    static class Screen {
        /**
         * The field is private yet still gets bound, so the binder reaches private members.
         */
        @Layout.ViewById(TITLE) private TextView title;
        /**
         * PARENT binds the parent of the view with id TITLE, which is the box itself.
         */
        @Layout.ViewById(value = TITLE, heirarchy = Layout.PARENT) LinearLayout box;
        /**
         * CHILD binds the first child of the view with id BOX, the same TextView as title.
         */
        @Layout.ViewById(value = BOX, heirarchy = Layout.CHILD) View first;
        View clicked;
        TextView done;

        /**
         * A private method taking a View, run as the click handler of the button with id BUTTON.
         */
        @Layout.OnClick(BUTTON)
        private void click(View v) {
            clicked = v;
        }

        /**
         * The test shows it runs on IME_ACTION_DONE and not on IME_ACTION_UNSPECIFIED.
         */
        @Layout.EditTextDone(EDIT)
        private boolean onDone(TextView v) {
            done = v;
            return true;
        }
    }

    static class Row extends IDHolder {
        @Layout.ViewById(TITLE) TextView title;

        Row(View view) {
            super(view);
        }
    }

    public static class Home extends IDFragment {
        /**
         * Filled from the fragment's arguments by key; the test finds both set right after
         * commitNow.
         */
        @BundleObject("NAME") String name;
        @BundleObject("COUNT") Integer count;

        @Override
        protected int getLayoutResource() {
            // A platform layout, so the fragments need no layout resource of their own.
            return android.R.layout.simple_list_item_1;
        }
    }

    /**
     * Empty subclasses that only let back-stack entries be told apart by class.
     */
    public static class Detail extends Home {
    }

    public static class Info extends Home {
    }

    private static LinearLayout box(Activity activity) {
        LinearLayout box = new LinearLayout(activity);
        box.setId(BOX);
        TextView title = new TextView(activity);
        title.setId(TITLE);
        box.addView(title);
        return box;
    }

    private static IDFragment top(FragmentManager manager) {
        // Whichever fragment currently occupies the container.
        return (IDFragment) manager.findFragmentById(CONTAINER);
    }

    @Test
    public void bindClassBindsViewsClicksAndEditorDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout box = box(activity);
        Button button = new Button(activity);
        button.setId(BUTTON);
        box.addView(button);
        EditText edit = new EditText(activity);
        edit.setId(EDIT);
        box.addView(edit);

        Screen screen = new Screen();
        Layout.bindClass(screen, box);
        assertSame(box.getChildAt(0), screen.title);
        assertSame(box, screen.box);
        assertSame(screen.title, screen.first);

        button.performClick();
        assertSame(button, screen.clicked);
        edit.onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED);
        // The unspecified action leaves done null; only IME_ACTION_DONE reaches onDone.
        assertNull(screen.done);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertSame(edit, screen.done);
    }

    @Test
    public void idHolderBindsRecyclerViewRow() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<Row>() {
            @Override
            public Row onCreateViewHolder(ViewGroup parent, int type) {
                return new Row(box(activity));
            }

            @Override
            public void onBindViewHolder(Row row, int position) {
                row.title.setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // Two rows in a 600 px tall list both get laid out, so position 1 has a holder to
                // fetch.
                return 2;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        Row row = (Row) list.findViewHolderForAdapterPosition(1);
        assertEquals("row 1", row.title.getText().toString());
        // The row's title is bound to the first child of the row's own view.
        assertSame(((ViewGroup) row.itemView).getChildAt(0), row.title);
    }

    @Test
    public void navigateAddsRemovesAndGoesBackAndFillsBundleObjects() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        FragmentManager manager = activity.getSupportFragmentManager();

        // addArg returns the fragment typed as IDFragment, hence the cast; COUNT 5 comes back as
        // an Integer.
        Home home = (Home) new Home().addArg("NAME", "lamp").addArg("COUNT", 5);
        manager.beginTransaction().add(CONTAINER, home).commitNow();
        assertEquals("lamp", home.name);
        assertEquals(Integer.valueOf(5), home.count);

        // Two adds push two back-stack entries with Info on top; adding Home itself pushed no
        // entry.
        home.navigate().add(new Detail()).add(new Info());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getBackStackEntryCount());
        assertTrue(manager.findFragmentById(CONTAINER) instanceof Info);

        // Pops back until a Detail is on top, which drops the back stack from 2 entries to 1.
        top(manager).navigate().backTo(Detail.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getBackStackEntryCount());
        assertTrue(manager.findFragmentById(CONTAINER) instanceof Detail);

        // Removing one entry leaves the first fragment, Home, showing.
        top(manager).navigate().remove(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, manager.findFragmentById(CONTAINER));

        // removeAll pops every entry added, leaving 0 entries and Home showing.
        home.navigate().add(new Detail()).add(new Info()).removeAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.getBackStackEntryCount());
        assertSame(home, manager.findFragmentById(CONTAINER));
    }
}
