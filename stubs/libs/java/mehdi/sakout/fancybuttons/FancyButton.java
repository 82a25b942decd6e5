package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the FancyButtons library (not served by any reachable registry): a plain button
 * usable from layout XML with its text.
 */
public class FancyButton extends Button {

    /**
     * Button reads android:text here; the library reads fb_text.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
