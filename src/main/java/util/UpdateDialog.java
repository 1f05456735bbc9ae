package util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.fast.charger.power.R;

/** Offers a newer version; the caller sets what its Update and Cancel buttons do. */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.btnUpdate).setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        findViewById(R.id.btnCancel).setOnClickListener(listener);
    }
}
