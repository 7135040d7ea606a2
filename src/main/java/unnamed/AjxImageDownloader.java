package unnamed;

import com.autonavi.minimap.ajx3.loader.picasso.Downloader;

/**
 * The engine's image downloader.
 */
public class AjxImageDownloader implements Downloader {
}
