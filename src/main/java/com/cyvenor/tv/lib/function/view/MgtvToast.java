/*
 * Builds a custom toast view with a message and an optional icon, shown through one static Toast
 * that every MgtvToast shares. Each makeToast inflates a fresh view from the application context,
 * choosing the layout by build flavor. It then puts that view, the duration and the position on
 * the shared Toast, so the most recently made MgtvToast decides what any show displays. The
 * caller's context is used only for the whitelist check.
 */
package com.cyvenor.tv.lib.function.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.lib.baseview.R;
import com.cyvenor.tv.lib.baseview.whitelist.ContextWhitelist;
import com.cyvenor.tv.lib.scale.ViewUtils;

public class MgtvToast {
    private TextView messageView;
    /**
     * The vertical margin is a fraction of the screen height. With TOP gravity it places the toast
     * about 85% of the way down.
     */
    private static float verticalMargin = 0.85f;
    /**
     * Created once from the application context and then reconfigured by every instance.
     */
    private static Toast toast;
    private ImageView iconView;

    private MgtvToast(Context context, CharSequence message, int duration, int iconRes) {
        View view;

        if ("XDZJ".equals(AppUtils.getFlavor())) {
            view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_xdzj_mgtv_toast, null);
        } else {
            view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_mgtv_toast, null);
        }
        messageView = view.findViewById(R.id.toast_msg);
        iconView = view.findViewById(R.id.toast_icon);
        // Whitelisted contexts get a grayscale filter on the icon, and all others get no filter.
        if (ContextWhitelist.getInstance().isAllowed(context)) {
            iconView.setColorFilter(ViewUtils.createGrayscaleFilter());
        } else {
            iconView.setColorFilter(null);
        }
        messageView.setText(message);
        if (toast == null) {
            toast = new Toast(AppContext.getContext());
        }
        toast.setView(view);

        // An iconRes of 0 or less, such as the -1 from the three-argument makeToast, leaves the
        // icon view as the layout defines it.
        if (iconRes > 0) {
            setIconRes( iconRes );
        }

        toast.setDuration(duration);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setMargin(0, verticalMargin);
    }

    public void setIconRes( int iconRes ){
        if( iconRes > 0 ){
            setIcon( AppContext.getContext().getResources().getDrawable( iconRes ) );
        }
    }

    public void setIcon(Drawable icon) {
        if (toast != null) {
            // iconView belongs to this instance's view, which stays on the shared toast only until
            // another MgtvToast replaces it.
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public static MgtvToast makeToast(Context context, CharSequence message, int duration, int iconRes) {
        return new MgtvToast(context, message, duration, iconRes);
    }

    public static MgtvToast makeToast( Context context, CharSequence message, int duration ) {
        // -1 means no icon.
        return makeToast( context, message, duration, -1 );
    }

    public void show() {
        if (toast != null) {
            try {
                // If Toast.show throws, the exception is printed and nothing is shown.
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
