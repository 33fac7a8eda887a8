package velrolor.helpers;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Helpers {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String inputStreamAsString(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = stream.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } finally {
            stream.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * Sets the text of the TextView with the given id inside parent (parent itself when it has
     * that id). Without args the text is shown as it is, so a '%' in it needs no escaping.
     */
    public static void setText(View parent, int id, String format, Object... args) {
        TextView textView = parent.findViewById(id);
        textView.setText(args.length == 0 ? format : String.format(format, args));
    }

    public static int convertDipToPixels(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
