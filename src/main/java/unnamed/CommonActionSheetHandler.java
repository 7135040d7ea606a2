/*
 * Forwards key-down and back-press events for a CommonActionSheetPage to that page's own handlers.
 */
package unnamed;

import android.view.KeyEvent;

import com.valdevia.pages.photograph.CommonActionSheetPage;

public class CommonActionSheetHandler extends PageKeyHandler<CommonActionSheetPage> {
    public CommonActionSheetHandler(CommonActionSheetPage commonActionSheetPage) {
        super(commonActionSheetPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the page's result unchanged, so the page decides whether the key is consumed.
        return page.handleKeyDown(keyCode,event);
    }

    @Override
    public void onBackPressed() {
        page.handleBackPressed();
    }
}
