package unnamed;

import com.autonavi.minimap.ajx3.loader.AjxLoadExecutor;

/**
 * The engine's image load executor; the HTTP loader shares it.
 */
public class AjxImageLoadExecutor implements AjxLoadExecutor {
}
