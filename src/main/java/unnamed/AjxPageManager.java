package unnamed;

import android.app.Activity;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;

/**
 * The script page on top of the page stack.
 */
public class AjxPageManager {

    /** The page on top when it is a script page, else null. */
    public static AjxPageContainer getCurrentPage() {
        Object page = AMapPageUtil.getPageContext();
        return page instanceof AjxPageContainer ? (AjxPageContainer) page : null;
    }

    /** Layers go on a script page whose screen is not closing. */
    public static boolean canAddLayer() {
        AjxPageContainer page = getCurrentPage();
        return page != null && !((Activity) page.getContext()).isFinishing();
    }
}
