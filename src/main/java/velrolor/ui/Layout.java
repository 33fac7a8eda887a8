/*
 * Reflection binder used by IDFragment and IDHolder. bindClass gives each @ViewById field of the
 * target the view found by id under the given root, or that view's parent or first child. It then
 * attaches click listeners for @OnClick methods and editor-action listeners for @EditTextDone
 * methods, which call back into the target with the view. Only members declared by the target's
 * own class are scanned.
 */
package velrolor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Layout
{
    /**
     * Values for ViewById.heirarchy: PARENT binds the found view's parent, CHILD its first child
     * and NONE the view itself.
     */
    public static final int PARENT = 1;
    public static final int CHILD = -1;
    public static final int NONE = 0;

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface EditTextDone
    {
        int value() default -1;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface OnClick
    {
        int value() default -1;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface ViewById
    {
        int value() default -1;

        int heirarchy() default NONE;
    }

    public static void bindClass(final Object target , final View view)
    {
        Field[] fields = target.getClass().getDeclaredFields();
        for(Field annoField : fields)
        {
            ViewById anno = annoField.getAnnotation(ViewById.class);
            // The default id -1 marks an unset annotation and is skipped.
            if(anno != null && anno.value() != -1)
            {
                // With NONE, an id not found under the root leaves the field null.
                View tempView = view.findViewById(anno.value());
                try {

                    switch(anno.heirarchy()) {
                        case CHILD:
                            // The found view must be a ViewGroup, or the cast throws
                            // ClassCastException.
                            tempView = ((ViewGroup)tempView).getChildAt(0);
                            break;
                        case PARENT:
                            tempView = (View) tempView.getParent();
                            break;
                    }

                    // The field's accessibility is restored after the assignment, so the flag is
                    // left as it was found.
                    if(!annoField.isAccessible())
                    {
                        annoField.setAccessible(true);
                        annoField.set(target, tempView);
                        annoField.setAccessible(false);
                    }
                    else
                        annoField.set(target, tempView);

                } catch (IllegalAccessException e) {e.printStackTrace();}
            }

        }

        Method[] methods = target.getClass().getDeclaredMethods();
        for(final Method method: methods)
        {
            OnClick anno = method.getAnnotation(OnClick.class);
            if(anno != null && anno.value() != -1)
            {
                // The id must exist under the root. The annotated method must take exactly one
                // View argument, and it receives the clicked view.
                view.findViewById(anno.value()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Accessibility is granted and restored around each call.
                            if(!method.isAccessible())
                            {
                                method.setAccessible(true);
                                method.invoke(target, v);
                                method.setAccessible(false);
                            }
                            else
                                method.invoke(target, v);

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            EditTextDone done = method.getAnnotation(EditTextDone.class);
            // The id must belong to an EditText under the root.
            if(done != null)
            {
                ((EditText)view.findViewById(done.value())).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only these five IME actions reach the method; any other action returns
                        // false and leaves the default handling in place.
                        if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO ||
                                actionId == EditorInfo.IME_ACTION_NEXT ||
                                actionId == EditorInfo.IME_ACTION_SEND) {

                            try {
                                if(!method.isAccessible()) {
                                    method.setAccessible(true);
                                    // The method must return boolean; its value tells the editor
                                    // whether the action was consumed.
                                    boolean isConsumed = (boolean) method.invoke(target, v);
                                    method.setAccessible(false);
                                    return isConsumed;
                                }
                                else
                                    return (boolean)method.invoke(target, v);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                        // Also reached when the call throws, which then counts as not consumed.
                        return false;
                    }
                });
            }
        }
    }
}
