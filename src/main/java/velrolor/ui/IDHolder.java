/*
 * RecyclerView holder whose annotated fields and click methods are bound to the item view when it
 * is built.
 */
package velrolor.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class IDHolder extends RecyclerView.ViewHolder {
    public IDHolder(View view)
    {
        super(view);
        Layout.bindClass(this , view);
    }
}
