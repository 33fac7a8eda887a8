/*
 * Base fragment that wires itself up by reflection and offers chained back-stack navigation.
 * onCreateView inflates a layout found from the class name, records the container's id and binds
 * views and click methods through Layout.bindClass; onActivityCreated then copies arguments into
 * @BundleObject fields. navigate() builds on the recorded container id, so it relies on
 * onCreateView having run. A static flag marks a forward add until the next onStart.
 */
package velrolor.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 1) Fragment Navigation:
 *
 *                              navigate().add(new SomeOtherFragment()).remove(1).backTo(MainFragment.class);
 *          navigate()      -   Base of all fragment navigation operations
 *          add(IDFragment) -   Replaces the container content with the fragment and puts it on the back stack
 *          remove(int)     -   Pops the given amount of fragments from the stack
 *          removeAll()     -   Pops all fragments from the stack
 *          backTo(Class)   -   Navigates back to the given fragment on the stack
 *
 * 2) Bindings:
 *      addArg("VAR", value) stores a String, Integer, Float, Double or Boolean in the arguments;
 *      fields annotated with @BundleObject("VAR") receive it in onActivityCreated().
 *      Views and listeners are bound with Layout.bindClass in onCreateView().
 */
public class IDFragment extends Fragment
{
    int containerId;
    /**
     * Static, so one flag serves every IDFragment: Navigation.add sets it and onStart clears it.
     */
    private static boolean animForward = false;
    /**
     * Each operation returns this so that calls chain, and each goes through the fragment manager
     * captured when the object was built.
     */
    protected class Navigation
    {
        FragmentManager manager;
        int containerId;
        private Navigation(FragmentManager manager, int containerId)
        {
            this.containerId = containerId;
            this.manager = manager;
        }

        public Navigation add(IDFragment fragment){
            animForward = true;
            // The back-stack entry is named after the fragment's simple class name, which is the
            // name backTo later pops to.
            manager.beginTransaction().replace(containerId, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
            return this;
        }

        public Navigation backTo(Class<? extends IDFragment> fragment)
        {
            // Flags 0 pops the entries above the latest entry with that name and leaves that entry
            // on top.
            manager.popBackStack(fragment.getSimpleName(), 0);
            return this;
        }

        public Navigation remove(int skip)
        {
            // Pops skip entries one at a time; zero or a negative count pops nothing.
            while(skip-- > 0)
                manager.popBackStack();

            return this;
        }

        public Navigation removeAll()
        {
            // A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return this;
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface BundleObject
    {
        String value() default "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // getDeclaredFields sees only fields declared by the concrete subclass itself, not those
        // of intermediate base classes.
        for(Field field : getClass().getDeclaredFields())
        {
            BundleObject anno = field.getAnnotation(BundleObject.class);
            if(anno != null && anno.value().length() > 0)
            {
                try {
                    if(!field.isAccessible())
                    {
                        field.setAccessible(true);
                        // A key missing from the arguments assigns null; getArguments() must be
                        // non-null once any field carries a key.
                        field.set(this, getArguments().get(anno.value()));
                        field.setAccessible(false);
                    }
                    else
                        field.set(this, getArguments().get(anno.value()));

                } catch (IllegalAccessException e) {e.printStackTrace();}
            }
        }
    }

    public boolean isForwardAnimation()
    {
        return animForward;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Resets the shared flag whenever any fragment starts, so a later back-stack pop reads as
        // not forward.
        animForward = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutResource(), container, false);

        // container must be non-null; its id is the target that navigate() uses for replace.
        containerId = container.getId();
        Layout.bindClass(this , view);
        return view;
    }

    // Layout name is "frg_" followed by the class name's camel-case words from the third on, joined by "_"
    protected int getLayoutResource()
    {
        // Splits before each upper-case letter: "AppHomeUserList" gives App, Home, User, List, and
        // the loop skips the first two words, giving "frg_user_list". A name of fewer than three
        // words gives "frg".
        String [] split = getClass().getSimpleName().split("(?=\\p{Upper})");
        String layout = "frg_";
        for(int counter = 2; counter < split.length; counter++)
        {
            layout += split[counter] + "_";
        }

        // getIdentifier returns 0 when the app package has no layout of that name.
        return getResources().getIdentifier(layout.substring(0, layout.length()-1).toLowerCase(), "layout", getActivity().getPackageName());
    }

    protected void showKeyboard(EditText view)
    {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public IDFragment addArg(String key, Object value)
    {
        if(getArguments() == null)
            setArguments(new Bundle());

        // The bundle is created on first use. Only the five listed types are accepted; anything
        // else, null included, throws IllegalArgumentException.
        if(value instanceof String)
            getArguments().putString(key, (String)value);
        else if(value instanceof Integer)
            getArguments().putInt(key, (Integer)value);
        else if(value instanceof Float)
            getArguments().putFloat(key, (Float)value);
        else if(value instanceof Double)
            getArguments().putDouble(key, (Double)value);
        else if(value instanceof Boolean)
            getArguments().putBoolean(key, (Boolean)value);
        else
            throw new IllegalArgumentException();

        return this;
    }

    protected Navigation navigate()
    {
        // A new Navigation on each call, bound to the container id recorded in onCreateView, which
        // is 0 before then.
        return new Navigation(getFragmentManager(), containerId);
    }
}
