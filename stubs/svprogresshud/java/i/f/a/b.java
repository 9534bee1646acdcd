// Stand-in for SVProgressHUD under its shrunk name (i.f.a.b), which no registry serves. The app only constructs one in
// BaseFragment and drops it, as BaseActivity does with SVProgressHUD.
package i.f.a;

import com.bigkoo.svprogresshud.SVProgressHUD;

import android.content.Context;

public class b extends SVProgressHUD {
    public b(Context context) {
        super(context);
    }
}
