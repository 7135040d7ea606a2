package unnamed;

import com.autonavi.minimap.ajx3.loader.action.AjxHttpLoadAction;

/**
 * The engine's HTTP loader, running on the image load executor.
 */
public class AjxHttpLoader implements AjxHttpLoadAction {

    public final AjxImageLoadExecutor executor;

    public AjxHttpLoader(AjxImageLoadExecutor executor) {
        this.executor = executor;
    }
}
