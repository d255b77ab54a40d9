// Stand-in for ENViews ENDownloadView (not served): a plain view; the project only extends it.
package moe.codeest.enviews;

import android.content.Context;
import android.view.View;

public class ENDownloadView extends View {
    public ENDownloadView(Context context) {
        super(context);
    }
}
